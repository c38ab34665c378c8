/*
 * A custom View that draws a grey track, a blue range between two round handles and, optionally, a
 * red playing line, all on one value scale from 0 to maxValue. toX maps values to pixels, both for
 * drawing and for finding the handle nearest a touch. onTouchEvent maps the finger back to a
 * value, clamps it and reports every change through onValuesChanged. Once a playing position is
 * set, touches are ignored until the owner calls setSliceBlocked(false).
 */
package com.live.video2mp3.convertor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// The slice bar: two handles that the user drags to pick a slice of the video, and a mark for the
// playing position.
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        void onValuesChanged(int leftProgress, int rightProgress);
    }

    private static final int HANDLE_LEFT = 1, HANDLE_RIGHT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private SeekBarChangeListener listener;
    /**
     * All values share one scale that ends at maxValue. progressMinDiff is the smallest gap that
     * dragging keeps between the handles, and it is 0 unless set.
     */
    private int maxValue = 100, leftProgress, rightProgress = 100, progressMinDiff, playingProgress;
    private int selectedHandle;
    private boolean playing, sliceBlocked;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handle radius is 10 dp converted to pixels. toX insets the track by this radius at
        // both ends, so a handle at 0 or at maxValue is drawn whole.
        handleRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public void setLeftProgress(int leftProgress) {
        this.leftProgress = leftProgress;
        onValuesChanged();
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setRightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
        onValuesChanged();
    }

    // Marks the playing position; the handles stay locked until setSliceBlocked(false).
    public void setPlayingProgress(int playingProgress) {
        this.playingProgress = playingProgress;
        playing = true;
        sliceBlocked = true;
        invalidate();
    }

    public void stopPlayingProgress() {
        playing = false;
        invalidate();
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    private void onValuesChanged() {
        if (listener != null) {
            listener.onValuesChanged(leftProgress, rightProgress);
        }
        invalidate();
    }

    private float toX(int value) {
        // With a view 220 px wide and density 1, the radius is 10 and the track 200 px, so value
        // 50 of 100 lands at 10 + 200 × 50 / 100 = 110. Math.max keeps a maxValue of 0 from
        // dividing by zero.
        return handleRadius + (getWidth() - 2 * handleRadius) * value / Math.max(maxValue, 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            return false;
        }
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The handle nearer the touch-down point is used for the whole gesture. At equal
            // distance, as when both handles sit together, the left one wins.
            selectedHandle = Math.abs(x - toX(leftProgress)) <= Math.abs(x - toX(rightProgress)) ? HANDLE_LEFT : HANDLE_RIGHT;
        }
        int value = (int) ((x - handleRadius) * maxValue / Math.max(getWidth() - 2 * handleRadius, 1));
        if (selectedHandle == HANDLE_LEFT) {
            // Each handle is clamped to its own end of the scale and kept progressMinDiff away
            // from the other, so a drag never moves left past right.
            setLeftProgress(Math.max(0, Math.min(value, rightProgress - progressMinDiff)));
        } else {
            setRightProgress(Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff)));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(toX(0), y - 3, toX(maxValue), y + 3, paint);
        paint.setColor(0xFF1565C0);
        canvas.drawRect(toX(leftProgress), y - 3, toX(rightProgress), y + 3, paint);
        canvas.drawCircle(toX(leftProgress), y, handleRadius, paint);
        canvas.drawCircle(toX(rightProgress), y, handleRadius, paint);
        if (playing) {
            paint.setColor(Color.RED);
            canvas.drawRect(toX(playingProgress) - 2, 0, toX(playingProgress) + 2, getHeight(), paint);
        }
    }
}
