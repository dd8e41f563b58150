/*
 * Binder interface whose Stub passes its descriptor string to the base class. fromBinder turns a
 * raw IBinder into an ObjectWrapper: null gives null, a matching local object is returned
 * directly, and anything else is wrapped in a proxy.
 */
package wrapper;

import android.os.IBinder;
import android.os.IInterface;
import binder.BinderStub;

public abstract interface ObjectWrapper
        extends IInterface
{
    public static abstract class Stub
            extends BinderStub
            implements ObjectWrapper
    {
        public Stub() {super("com.google.android.gms.dynamic.IObjectWrapper");}

        public static
        ObjectWrapper fromBinder(IBinder iBinder)
        {
            if(iBinder == null)
            {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if(iInterface instanceof ObjectWrapper)
            {
                return (ObjectWrapper) iInterface;
            }
            return new ObjectWrapperProxy(iBinder);
        }
    }
}
