/*
 * Handler subclass whose constructors pass the given looper, and optionally a message callback,
 * straight to Handler.
 */
package app.ipc;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
    public MainHandler(Looper mainLooper, int dummy) {
        super(mainLooper);
        Looper.getMainLooper();
    }

    public MainHandler(Looper mainLooper, Callback callback, int dummy) {
        super(mainLooper, callback);
        Looper.getMainLooper();
    }
}
