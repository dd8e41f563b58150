// Stand-in for the ads SDK's rewarded-ad load callback (the SDK is not served here): a() failed,
// b() loaded.
package Q0;

public abstract class b_2 {
    public void a(D0.l_2 adError) {
    }

    /**
     * Takes any Object as the loaded ad, where the SDK passes a rewarded ad.
     */
    public void b(Object ad) {
    }
}
