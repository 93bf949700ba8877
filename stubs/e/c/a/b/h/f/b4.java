// Stand-in for the Firebase Analytics wrapper of a z3 that asks it once and keeps the value.
package e.c.a.b.h.f;

public class b4<T> implements z3<T> {
    private final z3<T> delegate;
    private volatile boolean done;
    private T value;

    public b4(z3<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T a() {
        if (!done) {
            synchronized (this) {
                if (!done) {
                    value = delegate.a();
                    done = true;
                }
            }
        }
        return value;
    }
}
