package localgov

import android.view.View
import com.valdevel.feature_utils.ui.localGovt.SelectMainLocalGovFragment

/** The area picker's "try again": fetches the list again, bypassing what is stored. */
class RetryClickListener(view: View, private val fragment: SelectMainLocalGovFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel.executeUseCase(LocalGovFetchTask(fragment.viewModel, true, ""))
    }
}
