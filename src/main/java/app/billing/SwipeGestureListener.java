/*
 * Interprets fling gestures for a HostScreen: a fast horizontal fling to the right finishes the
 * activity while a topic is open, and other flings are only measured. onDown and
 * onSingleTapConfirmed return true so the gesture detector keeps receiving the touch sequence.
 */
package app.billing;

import app.samples.HostScreen;
import app.topics.DataRepository;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * A fling must travel over 100 pixels and move faster than 100 pixels per second along its
     * dominant axis.
     */
    private static final float SWIPE_THRESHOLD = 100.0F;
    private static final float SWIPE_VELOCITY_THRESHOLD = 100.0F;

    public final HostScreen hostScreen;

    public SwipeGestureListener(final HostScreen hostScreen){
        this.hostScreen = hostScreen;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Returning true claims the touch sequence, so the later events that produce onFling keep
        // coming.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        boolean result;
        try {
            float diffY = event2.getY() - event1.getY();
            float diffX = event2.getX() - event1.getX();
            // The axis with the larger movement decides which thresholds apply. Example: dx 150,
            // dy 40 and vx 300 make a horizontal swipe that passes both thresholds.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                result = Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD;
                // a swipe to the right closes the opened topic
                if (result && diffX > 0)
                    if (DataRepository.getTopicDatabase().topicId > 0)
                        hostScreen.activity.finish();
            } else {
                result = Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD;
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            result = false;
        }
        return result;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }
}
