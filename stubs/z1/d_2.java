// Stand-in for the in-app review API's factory (the API is not served here).
package z1;

import android.content.Context;

public class d_2 {
    public static c_2 a(Context context) {
        return new c_2();
    }
}
