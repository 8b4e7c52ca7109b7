/*
 * On any move event over a language row, hands that row's view holder to the fragment's item touch
 * helper to start a drag. Returning false passes the touch on, so the row still handles it as
 * usual.
 */
package app.widgets;

import android.view.MotionEvent;
import android.view.View;

import app.samples.LanguageFragment;

/**
 * Starts dragging a language row once the finger moves on it.
 */
public final class ListTouchListener implements View.OnTouchListener {

    public final LanguageFragment fragment;

    public ListTouchListener(LanguageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            fragment.itemTouchHelper.startDrag(fragment.recyclerView.getChildViewHolder(view));
        }
        return false;
    }
}
