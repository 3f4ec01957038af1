/*
 * GL preview surface that turns raw touches into two callbacks. Every touch goes to the scale
 * detector first. The gesture detector sees it only when no pinch is in progress, so a pinch is
 * not also reported as a tap. The zoom factor lives in the view and accumulates across pinches.
 */
package cn.velrivik.zuqiuke.module.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Camera preview surface of the live screens. A single tap is reported through
 * Listener.onSingleTapUp; a pinch moves a zoom factor between 0 (no zoom) and 1 (full zoom)
 * and reports it through Listener.onZoomValueChanged.
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);

        boolean onZoomValueChanged(float factor);
    }

    /**
     * May be null; both callbacks check it before calling.
     */
    private Listener mListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Starts at 0 for each new view and is kept between pinches.
     */
    private float mZoomFactor = 0;

    public CameraPreviewFrameView(Context context) {
        super(context);
        initialize(context);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void initialize(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returns false when no listener is set, and otherwise the listener's answer.
                return mListener != null && mListener.onSingleTapUp(e);
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Adds this step's scale change and clamps the result. Example: factor 0.3 with a
                // step scale of 1.1 gives 0.4; a step of 0.5 from 0.3 gives -0.2, which is clamped
                // to 0.
                mZoomFactor = Math.max(0f, Math.min(1f, mZoomFactor + detector.getScaleFactor() - 1f));
                if (mListener != null) {
                    mListener.onZoomValueChanged(mZoomFactor);
                }
                // Returning true makes the detector measure the next step from this one, so each
                // step adds only the change since the last.
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Taps are suppressed while a pinch is in progress.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Consumes every event, so parent views never receive these touches.
        return true;
    }
}
