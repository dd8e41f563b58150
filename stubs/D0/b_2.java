// Stand-in for the ads SDK's ad error (the SDK is not served here).
package D0;

/**
 * This stub carries no code, message or domain, unlike the SDK's ad error.
 */
public class b_2 {
}
