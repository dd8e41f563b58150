// Stand-in for the ads SDK's entry point (the SDK is not served here): it has nothing to set up,
// so it tells the listener at once, with no adapter statuses.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.Collections;

public class MobileAds {
    public interface a_2 {
        void a(Object status);
    }

    public static void a(Context context, a_2 listener) {
        // Hands a plain empty Map as the status, where the SDK passes an initialization-status
        // object; the context is ignored.
        listener.a(Collections.emptyMap());
    }
}
