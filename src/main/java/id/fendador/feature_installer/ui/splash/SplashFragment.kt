/*
 * Shows the splash layout and, each time the fragment resumes, schedules a HideRunnable on the
 * main thread to run 4000 ms later. The pending runnable is kept in hideRunnable so that onPause
 * or a repeated onFirstStart can cancel it, which leaves at most one queued from this fragment. In
 * multiple-app mode the powered-by text is also made visible.
 */
package id.fendador.feature_installer.ui.splash

import android.os.Handler
import android.os.Looper
import android.view.View
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import id.fendador.feature_installer.R
import id.fendador.feature_installer.databinding.FragmentSplashBinding
import tasks.HideRunnable

open class SplashFragment : BaseAppFragment() {

    private val bindingDelegate: FragmentAutoClearedValueBinding<FragmentSplashBinding> = FragmentAutoClearedValueBinding(SplashViewBinder())
    val binding: FragmentSplashBinding get() = bindingDelegate.getBinding(this)

    private val handler = Handler(Looper.getMainLooper())
    private var hideRunnable: HideRunnable? = null

    override fun initViewModel() {}

    override fun initData() {}

    override fun onResume() {
        super.onResume()
        // onFirstStart runs on every resume here, so leaving the screen and coming back restarts
        // the 4000 ms countdown.
        onFirstStart()
    }

    override fun onPause() {
        hideRunnable?.also { handler.removeCallbacks(it); hideRunnable = null }
        super.onPause()
    }

    override fun onFirstStart() {
        hideRunnable?.also { handler.removeCallbacks(it); hideRunnable = null }
        HideRunnable(this, 3).also {
            hideRunnable = it
            handler.postDelayed(it, 4000)
        }

        if (isMultipleAppMode()) {
            binding.tvPoweredBy.visibility = View.VISIBLE
        }
    }

    override fun navigateUp() {}

    override fun getLayoutId(): Int = R.layout.fragment_splash
}
