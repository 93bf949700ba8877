// Stand-in for the Firebase Analytics runnable that turns data collection on or off.
package e.c.a.b.h.f;

public class g_2 implements Runnable {
    private final i0 core;
    private final Boolean enabled;

    public g_2(i0 core, Boolean enabled) {
        this.core = core;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        core.collectionEnabled = enabled;
    }
}
