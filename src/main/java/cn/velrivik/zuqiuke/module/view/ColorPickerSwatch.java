/*
 * Draws one colour as a filled circle sized to the smaller of the view's width and height. When
 * constructed as checked, it also draws a white ring inside the circle. The view is its own click
 * listener and reports its colour to the listener given at construction.
 */
package cn.velrivik.zuqiuke.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One round colour swatch; a white ring marks the selected one. A tap reports its colour.
 */
public class ColorPickerSwatch extends View implements View.OnClickListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final int color;
    private final boolean checked;
    private final OnColorSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        this.color = color;
        this.checked = checked;
        this.listener = listener;
        setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side, so the circle fits a view that is not square.
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            // The ring sits at 60% of the radius, with a stroke a sixth of the radius. For a 96 px
            // swatch, radius 48 gives an 8 px stroke centred 28.8 px from the middle.
            paint.setStrokeWidth(radius / 6);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(cx, cy, radius * 0.6f, paint);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }
}
