// Stand-in for the Firebase Analytics serializable wrapper of a z3 that asks it once and keeps the value.
package e.c.a.b.h.f;

import java.io.Serializable;

public class a4<T> extends b4<T> implements Serializable {

    public a4(z3<T> delegate) {
        super(delegate);
    }
}
