/*
 * Maps time to x with x(): the centre of the view is currentPosition, and currentScale is pixels
 * per hour. Dragging through the GestureDetector shifts currentPosition within the last `days`
 * days and reports the new time and state changes to the OnScrollListener. While the user drags,
 * scrollTo is ignored so player updates do not fight the gesture. onDraw paints section bars,
 * event ticks, hour labels, the green player-time line and the red centre line, in that order.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.closeli.model.TimelineEventInfo;
import com.arcsoft.closeli.model.TimelineSectionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A horizontal timeline of a camera's last days: recorded sections as bars, events as ticks, hour
 * labels in the camera's time zone, the player's time as a marker. The time under the centre line
 * is the current position; dragging scrolls it (states 1 start, 2 end, 3 complete), the zoom is in
 * pixels per hour.
 */
public class TimelineView extends View {

    /**
     * Status 1 arrives on the first scroll of a drag; 2 and then 3 arrive together when the finger
     * lifts or the gesture is cancelled.
     */
    public interface OnScrollListener {
        void onScrollStateChanged(TimelineView timeline, int status);

        void onScroll(TimelineView view, long timeInMillis);
    }

    private static final long HOUR = 3600 * 1000L;

    private int days = 1;
    private TimeZone timeZone = TimeZone.getDefault();
    /**
     * The zoom is in pixels per hour; zoomTo clamps every zoom to the range set by these two
     * fields.
     */
    private final float minZoomScale = 30f;
    private final float maxZoomScale = 600f;
    private float currentScale = minZoomScale;
    /**
     * Starts at the current time, the right edge of the range moveTo allows.
     */
    private long currentPosition = System.currentTimeMillis();
    private long playerCurrentTime;
    /**
     * True from the first scroll event until ACTION_UP or ACTION_CANCEL.
     */
    private boolean scrolling;
    private OnScrollListener onScrollListener;
    private final List<TimelineEventInfo> events = new ArrayList<TimelineEventInfo>();
    private final List<TimelineSectionInfo> sections = new ArrayList<TimelineSectionInfo>();
    private final GestureDetector detector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrolling) {
                    scrolling = true;
                    notifyState(1);
                }
                // distanceX is the previous x minus the current x, so dragging left moves to a
                // later time. For example, a drag of 30 px at 30 px/h moves the position by one
                // hour; moveTo then clamps the result.
                moveTo(currentPosition + (long) (distanceX / currentScale * HOUR));
                if (onScrollListener != null) {
                    onScrollListener.onScroll(TimelineView.this, currentPosition);
                }
                return true;
            }
        });
        paint.setTextSize(20);
    }

    public void setDays(int days) {
        // Values below 1 become 1. No redraw happens; the new range applies from the next move.
        this.days = Math.max(1, days);
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        invalidate();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        detector.setOnDoubleTapListener(listener);
    }

    /** The time under the centre line. */
    public long getCurrentPosition() {
        return currentPosition;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public float getMaxZoomScale() {
        return maxZoomScale;
    }

    public float getMinZoomScale() {
        return minZoomScale;
    }

    /**
     * For example, zoomTo(1000) gives 600 and zoomTo(10) gives 30.
     */
    public void zoomTo(float scale) {
        currentScale = Math.max(minZoomScale, Math.min(maxZoomScale, scale));
        invalidate();
    }

    /**
     * postInvalidate lets the player update this value from any thread.
     */
    public void setPlayerCurrentTime(long time) {
        playerCurrentTime = time;
        postInvalidate();
    }

    public void scrollToPlayerTime() {
        scrollTo(playerCurrentTime);
    }

    /** Moves the centre to a time, unless the user is dragging. */
    public void scrollTo(long time) {
        // Ignored while dragging, so the user's drag is not overridden.
        if (!scrolling) {
            moveTo(time);
        }
    }

    /**
     * Appends without clearing or removing duplicates; a reload must clear getEventList first, or
     * items are drawn twice.
     */
    public void addEventList(List<TimelineEventInfo> list) {
        if (list != null) {
            events.addAll(list);
        }
    }

    public void addSectionList(List<TimelineSectionInfo> list) {
        if (list != null) {
            sections.addAll(list);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it show on the next draw.
     */
    public List<TimelineEventInfo> getEventList() {
        return events;
    }

    public List<TimelineSectionInfo> getSectionList() {
        return sections;
    }

    private void moveTo(long time) {
        long now = System.currentTimeMillis();
        // Keeps the position between now minus days × 24 h and now. For example, with days 1, a
        // time 30 h ago becomes 24 h ago, and a future time becomes now.
        currentPosition = Math.max(now - days * 24 * HOUR, Math.min(now, time));
        invalidate();
    }

    private void notifyState(int status) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(this, status);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a drag's final scroll is applied before the end
        // states are sent.
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // States 2 and 3 are sent only if a drag actually started; a simple tap sends neither.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            notifyState(2);
            notifyState(3);
        }
        return true;
    }

    private float x(long time) {
        // For example, with a width of 1000, a scale of 30 and a time 2 hours after the centre, x
        // is 500 + 60 = 560.
        return getWidth() / 2f + (time - currentPosition) * currentScale / HOUR;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        canvas.drawColor(Color.rgb(0x30, 0x30, 0x30));
        paint.setColor(Color.rgb(0x33, 0x99, 0xDD));
        for (TimelineSectionInfo section : sections) {
            // Bars fill from half the height to 80% of it and may extend off screen; Canvas clips
            // them.
            canvas.drawRect(x(section.getStartTime()), h / 2f, x(section.getEndTime()), h * 0.8f, paint);
        }
        paint.setColor(Color.rgb(0xFF, 0xAA, 0x33));
        for (TimelineEventInfo event : events) {
            canvas.drawRect(x(event.getTime()) - 1, h * 0.3f, x(event.getTime()) + 1, h * 0.8f, paint);
        }
        paint.setColor(Color.WHITE);
        // A new formatter on each draw picks up the zone set by setTimeZone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(timeZone);
        // The span is the full view width in time, which is twice the visible half-width, so
        // labels are drawn a little beyond both edges.
        long span = (long) (getWidth() / currentScale * HOUR);
        // Below 100 px/h, labels come every 3 hours so they do not overlap; at 100 px/h and above,
        // every hour.
        long step = currentScale < 100 ? 3 * HOUR : HOUR;
        // The integer division rounds the first label down to a multiple of step counted from the
        // epoch, so labels fall on those UTC-aligned instants shown in the view's zone.
        for (long t = (currentPosition - span) / step * step; t < currentPosition + span; t += step) {
            canvas.drawLine(x(t), 0, x(t), h * 0.2f, paint);
            canvas.drawText(format.format(new Date(t)), x(t) + 2, h * 0.25f, paint);
        }
        paint.setColor(Color.GREEN);
        // 0 means no player time has been set, so no marker is drawn.
        if (playerCurrentTime > 0) {
            canvas.drawLine(x(playerCurrentTime), 0, x(playerCurrentTime), h, paint);
        }
        paint.setColor(Color.RED);
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, h, paint);
    }
}
