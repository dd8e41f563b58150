// Stand-in for the in-app review API's review info (the API is not served here).
package z1;

public class b_2 {
}
