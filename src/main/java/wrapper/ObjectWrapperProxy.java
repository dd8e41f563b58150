/*
 * Holds only the IBinder passed to its constructor and hands that same reference back from
 * asBinder; no calls are made through it here.
 */
package wrapper;

import android.os.IBinder;

/**
 * An ObjectWrapper whose object lives behind a binder of another process.
 */
public class ObjectWrapperProxy implements ObjectWrapper {
    private final IBinder remote;

    public ObjectWrapperProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
