// Stand-in for the Firebase Analytics serializable wrapper of a z3 that asks it once and keeps the value.
package e.c.a.b.h.f;

import java.io.Serializable;

public class a4<T> implements z3<T>, Serializable {
    private final z3<T> delegate;
    private transient volatile boolean done;
    private transient T value;

    public a4(z3<T> delegate) {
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
