// Stand-in for the ads SDK's full-screen callback (the SDK is not served here): a() clicked,
// b() dismissed, c() failed to show, e() shown.
package D0;

/**
 * This stub has no impression method, unlike the SDK's full-screen callback.
 */
public abstract class k_2 {
    public void a() {
    }

    public void b() {
    }

    public void c(b_2 adError) {
    }

    public void e() {
    }
}
