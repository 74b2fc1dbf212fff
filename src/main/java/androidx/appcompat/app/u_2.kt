package androidx.appcompat.app

import com.valdevel.feature_efd.ui.outlet.OutletVerificationFragment
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

/**
 * The app's own delayed task, under the name its callers use (a merged lambda group: the first
 * argument says which task). 6: a push message reloads the outlet verification's ticket (its text
 * comes second, the screen third). 9: once a ticket's form is drawn, load the options of its area
 * fields.
 */
class u_2(private val id: Int, private val target: Any?, private val receiver: Any?) : Runnable {
    override fun run() {
        if (id == 6 && receiver is OutletVerificationFragment && receiver.view != null) receiver.loadDetail()
        if (id == 9 && target is DetailMyRequestFragment && target.view != null) DetailMyRequestFragment.reloadAreas(target)
    }
}
