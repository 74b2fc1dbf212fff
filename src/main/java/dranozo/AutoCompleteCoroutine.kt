/*
 * Selects the first WelreTix whose identity matches the fragment's draft identity, loads it and
 * hides the keyboard.
 */
package dranozo

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment
import app.ui.scroll.KeyboardUtils

class AutoCompleteCoroutine(
    private val fragment: DranoZoFragment,
) {
    suspend fun run() {
      // welreTixList must be set before run is called, or the !! throws.
      for (`object` in fragment.welreTixList!!) {
        if (("" + `object`.getIdentitasObjekPajak()) == fragment.draftIdentity) {
          fragment.viewModel.selectWelreTix(`object`)

          fragment.loadSelectedWelreTix()

          KeyboardUtils.hide(fragment.binding.etNopdReportSolmeDor)

          break
        }
      }
    }
}
