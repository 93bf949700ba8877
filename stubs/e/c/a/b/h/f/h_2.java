// Stand-in for the Firebase Analytics runnable that sets the session timeout.
package e.c.a.b.h.f;

public class h_2 implements Runnable {
    private final i0 core;
    private final long millis;

    public h_2(i0 core, long millis) {
        this.core = core;
        this.millis = millis;
    }

    @Override
    public void run() {
        core.sessionTimeout = millis;
    }
}
