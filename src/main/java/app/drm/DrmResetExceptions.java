/*
 * Reports whether a throwable is a MediaDrmResetException; null gives false.
 */
package app.drm;

import android.media.MediaDrmResetException;

public final class DrmResetExceptions {

  public static boolean isMediaDrmResetException(Throwable throwable) {
    return throwable instanceof MediaDrmResetException;
  }
}
