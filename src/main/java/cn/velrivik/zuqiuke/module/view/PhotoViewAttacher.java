package cn.velrivik.zuqiuke.module.view;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Tap and long-press handling for an ImageView showing a photo (no zooming). A tap on the
 * picture reports where it landed, as fractions (0..1) of the displayed picture's width and
 * height; a tap outside the picture is not reported.
 */
public class PhotoViewAttacher implements View.OnClickListener, View.OnTouchListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private OnPhotoTapListener photoTapListener;
    private final RectF displayRect = new RectF();
    private float lastX;
    private float lastY;

    @SuppressLint("ClickableViewAccessibility")
    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.setOnClickListener(this);
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        imageView.setOnLongClickListener(listener);
    }

    /**
     * Call after the ImageView's drawable changes: re-reads where the picture is displayed.
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            displayRect.setEmpty();
            return;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageView.getImageMatrix().mapRect(displayRect);
        displayRect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (photoTapListener == null) {
            return;
        }
        update();
        if (displayRect.contains(lastX, lastY)) {
            photoTapListener.onPhotoTap(imageView, (lastX - displayRect.left) / displayRect.width(),
                    (lastY - displayRect.top) / displayRect.height());
        }
    }
}
