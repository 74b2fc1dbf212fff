/*
 * Carries a DRM scheme's UUID, its data bytes and a secure flag as a CryptoConfig, plus a device
 * flag computed once when the class loads.
 */
package app.drm;

import com.google.android.exoplayer2.decoder.CryptoConfig;
import com.google.android.exoplayer2.util.Util;

import java.util.UUID;

public final class DrmSchemeData implements CryptoConfig {

  public final UUID uuid;

  public final byte[] data;

  // True only on the Amazon AFTM and AFTB models.
  public static final boolean isAmazonFireTv;

  static {
    boolean amazonFireTv;
    // Calling equals on the constant keeps a null manufacturer or model from throwing; either null
    // leaves the flag false.
    if ("Amazon".equals(Util.MANUFACTURER)) {
      String model = Util.MODEL;
      if ("AFTM".equals(model) || "AFTB".equals(model)) {
        amazonFireTv = true;
      } else {
        amazonFireTv = false;
      }
    } else {
      amazonFireTv = false;
    }
    isAmazonFireTv = amazonFireTv;
  }

  public final boolean secure;

  public DrmSchemeData(UUID uuid, byte[] data, boolean secure) {
    this.uuid = uuid;
    this.data = data;
    this.secure = secure;
  }
}
