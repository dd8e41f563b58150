// Stand-in for the ads SDK's banner view (the SDK is not served here): a plain View that takes a
// banner request and logs it; nothing is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request and only logs, where the SDK's banner fetches an ad, shows it in the
     * view and tells its listener.
     */
    public void b(D0.g_2 request) {
        Log.i("stub", "banner ad requested");
    }
}
