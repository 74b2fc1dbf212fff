/*
 * Two static helpers: one tests the exception type, and the other converts its diagnostic info
 * into an error code and relies on the first having returned true.
 */
package app.drm;

import android.media.MediaDrm;

import com.google.android.exoplayer2.util.Util;

/** Provides isolated access to MediaDrm state exception diagnostics. */
public final class DrmStateExceptions {

  public static boolean isMediaDrmStateException(Throwable throwable) {
    return throwable instanceof MediaDrm.MediaDrmStateException;
  }

  /**
   * The cast throws ClassCastException for any other type. The diagnostic info string is parsed
   * into a platform code, which is then mapped to an error code.
   */
  public static int getDiagnosticCode(Throwable throwable) {
    MediaDrm.MediaDrmStateException stateException = (MediaDrm.MediaDrmStateException) throwable;
    return Util.getErrorCodeForMediaDrmErrorCode(Util.getErrorCodeFromPlatformDiagnosticsInfo(stateException.getDiagnosticInfo()));
  }
}
