package localgov

import android.view.View
import com.valdevel.feature_utils.R
import com.valdevel.feature_utils.ui.localGovt.SelectMainLocalGovFragment

/** The area picker's "submit now": opens the form that asks for a missing local government. */
class SubmitClickListener(view: View, private val fragment: SelectMainLocalGovFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.handleCapturedFile(fragment.getString(R.string.url_submit_local_govt))
    }
}
