/*
 * Builds and returns a new, empty Bundle on each call.
 */
package bundle

import android.os.Bundle

object BundleFactory : () -> android.os.Bundle {
  override fun invoke(): Bundle {
  		return Bundle();
  }
}
