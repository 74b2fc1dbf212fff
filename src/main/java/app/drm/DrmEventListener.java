/*
 * Turns each MediaDrm event into a message on a handler reached through the callback, with the
 * event code as the message's what and the session id as its object.
 */
package app.drm;

import android.media.MediaDrm;
import android.os.Handler;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;

/** MediaDrm event listener that forwards events as messages to the session manager's handler. */
public final class DrmEventListener implements MediaDrm.OnEventListener {
  public final com.google.android.exoplayer2.drm.g_2 drmSession;
  public final com.google.android.exoplayer2.drm.f_2.c_2 callback;

  public DrmEventListener(com.google.android.exoplayer2.drm.g_2 drmSession, DefaultDrmSessionManager.b_2 callback) {
    this.drmSession = drmSession;
    this.callback = callback;
  }

  @Override
  public final void onEvent(MediaDrm mediaDrm, byte[] sessionId, int event, int extra, byte[] data) {
    com.google.android.exoplayer2.drm.f_2.c_2 callback = this.callback;
    // The field is typed as the interface, so it is cast back to DefaultDrmSessionManager.b_2 to
    // reach its outer instance; any other implementation throws ClassCastException here.
    Handler handler = ((DefaultDrmSessionManager.b_2) callback).this$0.y;
    // getClass() dereferences handler, so a null handler throws NullPointerException before any
    // message is built.
    handler.getClass();
    handler.obtainMessage(event, sessionId).sendToTarget();
  }
}
