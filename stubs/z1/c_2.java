// Stand-in for the in-app review API's review manager (the API is not served here): b() gives a
// review info at once; a() logs the review flow's launch, as no review screen exists here.
package z1;

import android.app.Activity;
import android.util.Log;

public class c_2 {
    public y1.i_2 b() {
        return new y1.i_2(new b_2());
    }

    public y1.i_2 a(Activity activity, b_2 reviewInfo) {
        Log.i("stub", "review flow launched");
        return new y1.i_2(null);
    }
}
