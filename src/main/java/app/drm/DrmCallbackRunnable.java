/*
 * Defers a listener call so it can run later as a Runnable. The type chosen at construction picks
 * which of four listener methods run() invokes, each given eventData's a and b.
 */
package app.drm;

import com.google.android.exoplayer2.drm.b_2;
import com.google.android.exoplayer2.drm.b_2.a_2;

public final class DrmCallbackRunnable implements Runnable {
    public final int type;

    public final a_2 eventData;

    public final b_2 listener;

    public DrmCallbackRunnable(a_2 aVar, b_2 bVar, int type) {
        this.type = type;
        this.eventData = aVar;
        this.listener = bVar;
    }

    @Override
    public final void run() {
        // Types 0, 1 and 2 map to V, M and j0; any other value, such as 3 or -1, falls through to
        // D.
        switch (type) {
            case 0:
                listener.V(eventData.a, eventData.b);
                break;
            case 1:
                listener.M(eventData.a, eventData.b);
                break;
            case 2:
                listener.j0(eventData.a, eventData.b);
                break;
            default:
                listener.D(eventData.a, eventData.b);
                break;
        }
    }
}
