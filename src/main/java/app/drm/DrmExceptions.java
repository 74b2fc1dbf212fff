/*
 * Offers instanceof tests for NotProvisionedException and DeniedByServerException; a null
 * throwable yields false for both.
 */
package app.drm;

import android.media.DeniedByServerException;
import android.media.NotProvisionedException;

public final class DrmExceptions {

  public static boolean isNotProvisioned(Throwable throwable) {
    return throwable instanceof NotProvisionedException;
  }

  public static boolean isDeniedByServer(Throwable throwable) {
    return throwable instanceof DeniedByServerException;
  }
}
