/*
 * Turns touches on a sample WebView into three gestures: a two-finger pinch that rescales and
 * stores the text zoom, a long horizontal swipe that closes the activity, and a tap that looks up
 * the word under the finger. Positions and scroll offsets from the down event are kept in fields
 * until the up event. The pinch baseline lives in the owner's pinchDistance, where -1 means no
 * pinch is in progress. The method returns false except after a zoom step or a swipe, which lets
 * the WebView keep handling its own scrolling and zooming.
 */
package app.samples;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import app.billing.App;
import app.billing.AppPrefs;
import app.topics.DataRepository;

import java.util.concurrent.atomic.AtomicBoolean;

public final class WebTouchListener implements View.OnTouchListener {

    public final MainActivityHolder owner;
    public float downX;
    public float downY;
    public float upX;
    public float upY;
    public float downScrollX;
    public float downScrollY;
    public float upScrollX;
    public float upScrollY;

    public WebTouchListener(MainActivityHolder owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        WebView webView = (WebView) v;
        // A pinch counts only while exactly two pointers are down, and the first two-finger move
        // just records the distance between the fingers as the baseline.
        if(event.getPointerCount() == 2) {
            int action = event.getAction();
            int pureAction = action & MotionEvent.ACTION_MASK;
            if (pureAction == MotionEvent.ACTION_MOVE) {
                double distance = Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2) + Math.pow(event.getY(0) - event.getY(1), 2));
                if (owner.pinchDistance == -1.0 || owner.pinchDistance == 0.0) {
                    owner.pinchDistance = distance;
                } else {
                    // The ratio is the new distance as a percentage of the baseline, and changes
                    // under 5 percent are ignored. With a baseline of 200 px and a text scale of
                    // 100, a distance of 220 gives 110, so the zoom becomes 110; a distance of 205
                    // gives 102.5 and is skipped.
                    double ratio = distance / owner.pinchDistance * 100.0D;
                    if (Math.abs(ratio - 100.0D) >= 5.0D) {
                        int settingScale = AppPrefs.getTextScale();
                        int increase = (int) Math.round(settingScale * ratio / 100.0D);
                        if (settingScale != increase) {
                            // The shown and stored zoom are kept within 30 to 300. The baseline
                            // then moves, so the next step is measured from this one.
                            increase = Math.max(30, Math.min(300, increase));
                            webView.getSettings().setTextZoom(increase);
                            SharedPreferences customPrefs = AppPrefs.getPrefs();
                            SharedPreferences.Editor ed = customPrefs.edit();
                            ed.putInt("textScale", increase);
                            ed.apply();
                            owner.pinchDistance = distance;
                            return true;
                        }
                    }
                }
            }
        } else if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                // The down position and scroll offsets are the reference point for the up event.
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    downScrollX = webView.getScrollX();
                    downScrollY = webView.getScrollY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();
                    upScrollX = webView.getScrollX();
                    upScrollY = webView.getScrollY();
                    // x is the difference between finger travel and page scroll along x, so a drag
                    // that only scrolled the page scores near zero. 500 px of finger movement with
                    // no scroll gives 500, which is over the 450 swipe threshold.
                    float x = Math.abs(upX - downX) >= Math.abs(upScrollX - downScrollX) ?
                            Math.abs(upX - downX) - Math.abs(upScrollX - downScrollX) : Math.abs(upScrollX - downScrollX) - Math.abs(upX - downX);
                    // A swipe closes the screen only when the repository's parent topic id is
                    // above 0.
                    if (x > 450.0F && DataRepository.getTopicDatabase().parentTopicId > 0) {
                        owner.requireActivity().finish();
                        owner.pinchDistance = -1.0;
                        return true;
                    }

                    // Anything that moved or scrolled more than 50 px on either axis is not
                    // treated as a tap.
                    if (Math.abs(upX - downX) > 50.0 || Math.abs(upY - downY) > 50.0 ||
                            Math.abs(upScrollX - downScrollX) > 50.0 || Math.abs(upScrollY - downScrollY) > 50.0) {
                        owner.pinchDistance = -1.0;
                        return false;
                    }

                    WindowManager wm = (WindowManager) App.context.getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    Point pointSize = new Point();
                    display.getSize(pointSize);
                    // Converts pixels to CSS pixels using the ratio of display width in pixels to
                    // width in dp. 1080 px across 360dp gives 3, so a tap at (300, 600) with
                    // scrollY 900 becomes click (100, 200) and page (100, 500).
                    double scale = (double) pointSize.x / (double) App.context.getResources().getConfiguration().screenWidthDp;
                    double clickX = event.getX() / scale;
                    double clickY = event.getY() / scale;
                    double pageX = clickX + upScrollX / scale;
                    double pageY = clickY + upScrollY / scale;

                    String pageXY = "document.elementFromPoint("+pageX+","+pageY+").innerHTML";
                    String clickXY = "document.elementFromPoint("+clickX+","+clickY+").innerHTML";
                    // Both lookups share one flag, so a later callback skips its search once a
                    // search has succeeded.
                    AtomicBoolean done = new AtomicBoolean(false);
                    boolean example = webView.equals(owner.exampleView);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.evaluateJavascript(pageXY, new JsResultCallback(this, done, pageX, pageY, example, 0));
                    // The viewport coordinates are also tried only when the page is scrolled,
                    // since without scrolling they equal the page coordinates.
                    if (upScrollX > 0f || upScrollY > 0f) {
                        webView.evaluateJavascript(clickXY, new JsResultCallback(this, done, clickX, clickY, example, 1));
                    }
                    webView.getSettings().setJavaScriptEnabled(false);
                    break;
                }
            }
        }

        int action = event.getAction();
        int pureAction = action & MotionEvent.ACTION_MASK;
        // Any up event ends a pinch, so the next pinch starts from a new baseline.
        if (pureAction == MotionEvent.ACTION_UP) {
            owner.pinchDistance = -1.0;
        }
        return false;
    }

}
