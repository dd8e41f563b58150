// Stand-in for the in-app review API's task (the API is not served here): a task that has already
// succeeded with its result; a listener added to it is called at once.
package y1;

public class i_2 {
    public interface a_2 {
        void a(i_2 task);
    }

    private final Object result;

    public i_2(Object result) {
        this.result = result;
    }

    public void c(a_2 listener) {
        listener.a(this);
    }

    public boolean m() {
        return true;
    }

    public Object j() {
        return result;
    }
}
