// Stand-in for the ads SDK's load error (the SDK is not served here).
package D0;

/**
 * Adds nothing to its parent, unlike the SDK's load error, which adds response info.
 */
public class l_2 extends b_2 {
}
