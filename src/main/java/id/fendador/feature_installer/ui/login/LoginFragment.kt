/*
 * Hosts the login screen, where a ViewPager2 of two tabs is paired with a TabLayout and both are
 * rebuilt on every onStart, and on API 33 and above it also asks for the notification permission.
 * The binding comes from an auto-cleared delegate fed by LoginViewBinder. The view model is built
 * lazily through LoginViewModelProvider on first access. Pressing back finishes the host activity.
 */
package id.fendador.feature_installer.ui.login

import adapter.LoginTabsAdapter
import android.os.Build
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.feature_user.ui.login.LoginViewModel
import com.google.android.material.tabs.TabLayoutMediator
import id.fendador.feature_installer.R
import id.fendador.feature_installer.databinding.FragmentLoginBinding
import app.res.PermissionHelper
import tabs.TabTitleStrategy

open class LoginFragment : BaseAppFragment() {

    private val bindingDelegate: FragmentAutoClearedValueBinding<FragmentLoginBinding> = FragmentAutoClearedValueBinding(LoginViewBinder())
    val binding: FragmentLoginBinding get() = bindingDelegate.getBinding(this)
    val viewModel: LoginViewModel by lazy { LoginViewModelProvider(this, null, null)() }

    private var tabMediator: TabLayoutMediator? = null

    override fun initViewModel() {
        setOnBackPressedAction { finishActivity() }
    }

    override fun initData() {}

    override fun onStart() {
        super.onStart()

        // Saving is turned off because a fresh adapter and mediator are installed on every onStart
        // instead of being restored.
        binding.vpContent.isSaveEnabled = false
        binding.vpContent.also { vp ->
            binding.tlContent.also { tl ->
                vp.adapter = LoginTabsAdapter(
                    childFragmentManager,
                    lifecycle,
                )
                // Any mediator left from an earlier onStart is detached first, so only one links
                // the tab layout and the pager; the titles are applied in array order, so the
                // first tab is login and the second is status.
                tabMediator?.detach()
                tabMediator = TabLayoutMediator(tl, vp, TabTitleStrategy(
                    arrayOf(
                        getString(R.string.login_or_create),
                        getString(R.string.check_status),
                    ),
                    16
                )).also { it.attach() }
            }
        }
        // API 33 is the level where posting notifications needs a runtime permission.
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionHelper(context).also {
                it.checkAndAskPermission(
                    this@LoginFragment,
                    listOf("notification"),
                    136)
            }
        }
    }

    override fun onDestroyView() {
        // touching the view model makes sure it has been created
        viewModel
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_login

    override fun navigateUp() {}

}
