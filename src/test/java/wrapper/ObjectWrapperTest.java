/*
 * Tests that ObjectWrapper.Stub.fromBinder maps null to null, returns the same local stub for its
 * own binder, and wraps any other Binder in an ObjectWrapperProxy that gives back that binder.
 */
package wrapper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectWrapperTest {
    @Test
    public void fromBinderGivesNullTheLocalObjectOrAProxy() {
        assertNull(ObjectWrapper.Stub.fromBinder(null));
        ObjectWrapper.Stub local = new ObjectWrapper.Stub() {
        };
        assertSame(local, ObjectWrapper.Stub.fromBinder(local.asBinder()));
        Binder remote = new Binder();
        ObjectWrapper proxy = ObjectWrapper.Stub.fromBinder(remote);
        assertTrue(proxy instanceof ObjectWrapperProxy);
        assertSame(remote, proxy.asBinder());
    }
}
