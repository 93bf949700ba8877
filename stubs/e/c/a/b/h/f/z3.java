// Stand-in for the Firebase Analytics supplier type that PRDownloaderConfig wraps.
package e.c.a.b.h.f;

public interface z3<T> {
    T a();
}
