/*
 * Touch listener that passes every event of a view to a GestureDetector, whose
 * SwipeGestureListener receives this object so it can reach the fragment and activity. onTouch
 * returns the detector's result, which decides whether the view still gets the event.
 */
package app.samples;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.billing.SwipeGestureListener;

/**
 * Feeds the touches of a fragment's view to the swipe gestures that close the topic.
 */
public final class HostScreen implements View.OnTouchListener {

    public final Fragment fragment;
    public final FragmentActivity activity;
    public final GestureDetector detector;

    public HostScreen(Fragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
        this.detector = new GestureDetector(activity, new SwipeGestureListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
