/*
 * Draws a horizontal range selector over 0..maxValue and turns drags into new left and right
 * values, reporting each change to one listener. Progress maps linearly to x inside a track inset
 * by the thumb radius at both ends, and drawing and touch handling share the same pair of
 * mappings. ACTION_DOWN picks a thumb, and later moves change only that thumb, clamped so the
 * thumbs keep progressMinDiff apart. removeVideoStatusThumb only hides the play line; it leaves
 * touches blocked.
 */
package com.mivovio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The editor's trim bar: a track with two thumbs that select a range of 0..max milliseconds, and
 * the play position while the preview plays.
 */
public class VideoSliceSeekBarH extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public static final int SELECT_THUMB_NONE = 0, SELECT_THUMB_LEFT = 1, SELECT_THUMB_RIGHT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 10 dp in pixels, so thumb size and the track's inset both scale with screen density.
     */
    private final float thumbRadius;
    private SeekBarChangeListener listener;
    private int maxValue = 100;
    /**
     * Smallest gap kept between the thumbs during a drag; it stays zero until set, which lets the
     * thumbs meet.
     */
    private int progressMinDiff;
    private int leftProgress, rightProgress;
    private int selectedThumb = SELECT_THUMB_NONE;
    private boolean blocked;
    private boolean isVideoStatusDisplay;
    private int videoProgress;

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    /**
     * Values set here are not clamped, yet they still notify the listener, just as a drag does
     * after clamping.
     */
    public void setLeftProgress(int progress) {
        leftProgress = progress;
        notifyChange();
    }

    public void setRightProgress(int progress) {
        rightProgress = progress;
        notifyChange();
    }

    /** Shows the play position and blocks thumb drags until setSliceBlocked(false). */
    public void videoPlayingProgress(int progress) {
        videoProgress = progress;
        isVideoStatusDisplay = true;
        blocked = true;
        invalidate();
    }

    public void setSliceBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void removeVideoStatusThumb() {
        isVideoStatusDisplay = false;
        invalidate();
    }

    private void notifyChange() {
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float trackWidth() {
        return getWidth() - 2 * thumbRadius;
    }

    /**
     * Example: width 420 px, radius 10 px and maxValue 4000 give a 400 px track, so progress 1000
     * maps to 10 + 400 * 1000 / 4000 = 110.
     */
    private float toX(int progress) {
        return thumbRadius + trackWidth() * progress / maxValue;
    }

    /**
     * Inverse of toX, rounded: x 110 gives round(100 * 4000 / 400) = 1000. A touch outside the
     * track gives a value below 0 or above maxValue, which the drag code clamps.
     */
    private int toProgress(float x) {
        return Math.round((x - thumbRadius) * maxValue / trackWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true swallows the whole gesture while a preview plays.
        if (blocked) {
            return true;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Pixel distances from the touch to each thumb's centre; they tie when both thumbs
                // share one x or the touch lies exactly midway.
                float toLeft = Math.abs(x - toX(leftProgress)), toRight = Math.abs(x - toX(rightProgress));
                // Where both thumbs sit together, a touch left of them takes the left one.
                selectedThumb = toLeft < toRight || (toLeft == toRight && x <= toX(leftProgress))
                        ? SELECT_THUMB_LEFT : SELECT_THUMB_RIGHT;
                return true;
            case MotionEvent.ACTION_MOVE:
                int progress = toProgress(x);
                if (selectedThumb == SELECT_THUMB_LEFT) {
                    // Keeps left within 0..rightProgress - progressMinDiff: with right at 3000 and
                    // no gap, a drag past the end lands on 3000.
                    setLeftProgress(Math.max(0, Math.min(progress, rightProgress - progressMinDiff)));
                } else if (selectedThumb == SELECT_THUMB_RIGHT) {
                    // Mirror of the left clamp: with left at 0 and no gap, dragging this thumb to
                    // x 0 gives 0.
                    setRightProgress(Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the selection makes any MOVE before the next DOWN do nothing.
                selectedThumb = SELECT_THUMB_NONE;
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, leftX = toX(leftProgress), rightX = toX(rightProgress);
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        // The grey full track goes first, so the selected span and both thumbs are painted over
        // it.
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        canvas.drawLine(leftX, y, rightX, y, paint);
        canvas.drawCircle(leftX, y, thumbRadius, paint);
        canvas.drawCircle(rightX, y, thumbRadius, paint);
        if (isVideoStatusDisplay) {
            paint.setColor(Color.RED);
            float playX = toX(videoProgress);
            // The play line runs the view's full height, so it stays visible across the thumbs.
            canvas.drawLine(playX, 0, playX, getHeight(), paint);
        }
    }
}
