/*
 * Base for IInterface wrappers that keep the IBinder and descriptor given at construction;
 * asBinder returns that same binder object.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BinderBase implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public BinderBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
