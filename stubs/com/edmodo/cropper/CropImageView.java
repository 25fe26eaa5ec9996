/*
 * Draws a yellow crop box over the image and moves or resizes it by touch, keeping it inside the
 * view's bounds rather than the image's; the library's CropImageView extends FrameLayout, not
 * ImageView, and does not keep its crop edges as public static fields of this class.
 */
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for the cropper library's view, which lacks the static edges the app reads: an
 * ImageView with a crop box drawn over the image. Dragging inside the box moves it, dragging a
 * corner resizes it; the box stays inside the view. left, top, right and bottom are its edges in
 * view pixels.
 */
public class CropImageView extends ImageView {
    public static float left, top, right, bottom;

    private static final int NONE = 0, MOVE = 1, TOP_LEFT = 2, TOP_RIGHT = 3, BOTTOM_LEFT = 4, BOTTOM_RIGHT = 5;
    private final Paint boxPaint = new Paint();
    private final float cornerReach;
    private final float minSize;
    private int mode = NONE;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        cornerReach = 24 * density;
        minSize = 2 * cornerReach;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * density);
        boxPaint.setColor(Color.YELLOW);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        left = w / 4f;
        top = h / 4f;
        right = w * 3 / 4f;
        bottom = h * 3 / 4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(left, top, right, bottom, boxPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = grab(x, y);
                lastX = x;
                lastY = y;
                return mode != NONE;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return false;
    }

    private int grab(float x, float y) {
        boolean nearLeft = Math.abs(x - left) <= cornerReach, nearRight = Math.abs(x - right) <= cornerReach;
        boolean nearTop = Math.abs(y - top) <= cornerReach, nearBottom = Math.abs(y - bottom) <= cornerReach;
        if (nearTop && nearLeft) return TOP_LEFT;
        if (nearTop && nearRight) return TOP_RIGHT;
        if (nearBottom && nearLeft) return BOTTOM_LEFT;
        if (nearBottom && nearRight) return BOTTOM_RIGHT;
        return x > left && x < right && y > top && y < bottom ? MOVE : NONE;
    }

    private void drag(float dx, float dy) {
        int w = getWidth(), h = getHeight();
        if (mode == MOVE) {
            dx = Math.max(-left, Math.min(w - right, dx));
            dy = Math.max(-top, Math.min(h - bottom, dy));
            left += dx;
            right += dx;
            top += dy;
            bottom += dy;
            return;
        }
        if (mode == TOP_LEFT || mode == BOTTOM_LEFT) left = clamp(left + dx, 0, right - minSize);
        if (mode == TOP_RIGHT || mode == BOTTOM_RIGHT) right = clamp(right + dx, left + minSize, w);
        if (mode == TOP_LEFT || mode == TOP_RIGHT) top = clamp(top + dy, 0, bottom - minSize);
        if (mode == BOTTOM_LEFT || mode == BOTTOM_RIGHT) bottom = clamp(bottom + dy, top + minSize, h);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
