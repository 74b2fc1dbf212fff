/*
 * Reuses the public ticket-search screen with the login section hidden and a captcha generated on
 * first start. On every start it sets a black, titled toolbar and then sets initialized to true.
 */
package id.fendador.feature_installer.ui.login

import android.view.View
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.feature_garrodor.ui.publicAccess.LoginContentPublicSearchTicketFragment
import id.fendador.feature_installer.R

open class PublicSearchTicketOnlyFragment: LoginContentPublicSearchTicketFragment() {

    override fun onFirstStart() {
        generateCaptcha()
        binding.loginSection.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        setToolbar(getString(R.string.check_your_ticket_status), null, BaseActivity.TOOLBAR_BLACK, 0f, true)
        initialized = true
    }
}
