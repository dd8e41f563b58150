/*
 * Serves as both the binder and its own interface: asBinder returns this object, and the
 * constructor links it to the given descriptor before any lookup can happen.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The local side of a binder interface: it attaches itself under the interface descriptor, so
 * queryLocalInterface on this binder gives the object back.
 */
public class BinderStub extends Binder implements IInterface {
    public BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
