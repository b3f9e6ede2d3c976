/*
 * Turns raw touches on a view into remote-control callbacks: a GestureDetector sees every event
 * first and reports taps, then onTouchEvent reports downs, relative moves and ups with the current
 * finger count. lastX and lastY hold the first pointer's position as of the last report and carry
 * over between events, so each move is sent as a delta from it. With no callback set, events are
 * still consumed but nothing is reported.
 */
package com.solreren.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The touch area of the remote: it reports finger downs and ups with the number of fingers, each
 * move as the distance since the last one, and taps.
 */
public class Trackpad extends View {
    private TouchEventCallback callback;
    private float lastX, lastY;
    private final GestureDetector detector;

    public Trackpad(Context context) {
        this(context, null);
    }

    public Trackpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onClick fires as each tap lifts; onSingleClick only once the double-tap timeout passes
        // with no second tap; onDoubleClick on the second tap of a pair.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (callback != null) {
                    callback.onClick();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (callback != null) {
                    callback.onSingleClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (callback != null) {
                    callback.onDoubleClick();
                }
                return true;
            }
        });
    }

    public void setTouchEventCallback(TouchEventCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed before the null check, so the detector's tap timing stays in step even while no
        // callback is set.
        detector.onTouchEvent(event);
        if (callback == null) {
            return true;
        }
        // The count still includes a finger that is lifting in this event, so lifting one of two
        // fingers reports 2.
        int fingers = event.getPointerCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                callback.onTouchDown(lastX, lastY, fingers);
                break;
            case MotionEvent.ACTION_MOVE:
                // getX and getY read the first pointer; with last (100, 200) and now (110, 195)
                // this reports onFingerSlide(10, -5, fingers).
                callback.onFingerSlide(event.getX() - lastX, event.getY() - lastY, fingers);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                callback.onTouchUp(event.getX(), event.getY(), fingers);
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    // After this event the remaining pointers shift down, so if index 0 lifts, the
                    // one at index 1 becomes the first pointer; resetting to it keeps the next
                    // move from jumping by the gap between the two fingers.
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(keep);
                    lastY = event.getY(keep);
                }
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so its later moves and ups keep arriving here.
        return true;
    }

    public interface TouchEventCallback {
        void onClick();

        void onFingerSlide(float x, float y, int mFingerCount);

        void onTouchDown(float x, float y, int mFingerCount);

        void onDoubleClick();

        void onSingleClick();

        void onTouchUp(float x, float y, int mFingerCount);
    }
}
