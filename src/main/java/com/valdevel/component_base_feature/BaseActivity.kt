/*
 * Base class for the app's activities that fixes the order of onCreate. The order is
 * initBeforeContent, then setContentView with createContentView's root, then the toolbar and
 * custom-toolbar lookup, then initContent, and last an optional NavHostFragment from
 * createNavHostFragment. It registers itself as ValdevelApp.currentActivity on create and on
 * resume, reports the screen name on resume, and calls releaseResources from onDestroy.
 * setupToolbar either restyles the standard toolbar or switches to the custom toolbar layout,
 * chosen by a mode constant, and uses the statusBarHeight measured in onCreate as top padding.
 * setSystemUiMode and setupTransparentStatusBar set the window's status bar flags, and the one
 * called last wins.
 */
package com.valdevel.component_base_feature

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.navigation.fragment.NavHostFragment
import com.valdevel.core.ValdevelApp
import utils.DpUtils

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Set in onCreate after setContentView and before initContent. Reading it in initBeforeContent
     * or createContentView throws UninitializedPropertyAccessException.
     */
    lateinit var launchIntent: Intent
    /**
     * Null when the layout has no toolbar_base view. In that case setHomeUpVisible and
     * setupToolbar do nothing.
     */
    var toolbar: Toolbar? = null
    /**
     * Pixel height used as the toolbar's top padding. It stays 0 unless onCreate found a toolbar,
     * and then it is at least DpUtils.dp(24).
     */
    var statusBarHeight = 0

    /**
     * Makes the status bar transparent with dark icons and lets content lay out beneath it. The
     * view with the given id must exist, or the !! throws NullPointerException. Its listener
     * consumes the system window insets at that view, so they are not passed on to its children.
     */
    protected fun setupTransparentStatusBar(id: Int) {
        val window = this.window

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // This assignment overwrites any flags set by setSystemUiMode. ScannerActivity calls
        // setSystemUiMode(0) first and still ends up with a light status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

// finally change the color
        window.statusBarColor = Color.TRANSPARENT

        val view: View = findViewById(id)!!
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            insets.consumeSystemWindowInsets()
        }
    }

    /**
     * If ll_toolbar_transparent is missing, the null fails the non-null cast, and that exception
     * is caught and printed instead of crashing.
     */
    fun hideTransparentToolbar() {
        try {
            (findViewById<View>(R.id.ll_toolbar_transparent) as LinearLayout).visibility =
                View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Override this method to create a navHostFragment.
     */
    protected open fun createNavHostFragment(): NavHostFragment? {
        return null
    }

    /**
     * Optional custom toolbar views. onCreate looks them up and hides the layout, and setupToolbar
     * shows it only in the GREEN and GREY modes.
     */
    protected var customToolbarLayout: LinearLayout? = null
    private var customToolbarBack: ImageView? = null
    private var customToolbarTitle: TextView? = null
    private var customToolbarSubtitle: TextView? = null
    /**
     * Filled once, after initContent, and only while it is still null.
     */
    private var navHostFragment: NavHostFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before any layout exists and before launchIntent is set, so subclasses must not
        // touch views or launchIntent here.
        initBeforeContent()

        // Subclasses create their root here. ScannerActivity also inflates its binding at this
        // point, which its initContent relies on.
        setContentView(createContentView())

        // Install an empty VM policy so file URI exposure is not checked.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        // Set here and again in onResume, so it points at the most recently created or resumed
        // activity.
        ValdevelApp.currentActivity = this
        launchIntent = getIntent()
        // Subclasses can change this mode in initContent, which runs later.
        setSystemUiMode(LIGHT_STATUS_BAR)
        // Exceptions of these three types during toolbar lookup are printed and skipped, so
        // initContent still runs. Fields assigned before the failure keep their values.
        try {
            toolbar = findViewById(R.id.toolbar_base)
            val llToolbarTransparent: LinearLayout? = findViewById(R.id.ll_toolbar_transparent)
            if (toolbar != null) {
                // Example: if the platform dimen is 0 it becomes 24, and 24 is then raised to
                // DpUtils.dp(24) whenever that value is larger.
                val statusBarIdentifier =
                    getResources().getIdentifier("status_bar_height", "dimen", "android")
                statusBarHeight = 0
                if (statusBarIdentifier > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(statusBarIdentifier)
                }
                if (statusBarHeight == 0) {
                    statusBarHeight = 24
                }
                val minimumStatusBarHeight = DpUtils.dp(24)
                if (statusBarHeight < minimumStatusBarHeight) {
                    statusBarHeight = minimumStatusBarHeight
                }
                // Runs before setSupportActionBar(toolbar), so it reaches only an action bar the
                // activity already has, if any. setupToolbar sets the indicator again later.
                val icBack =
                    ContextCompat.getDrawable(this, R.drawable.ic_back)
                if (icBack != null) {
                    if (toolbar != null) {
                        supportActionBar?.setHomeAsUpIndicator(icBack)
                    }
                } else {
                    if (toolbar != null) {
                        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
                    }
                }
                // Pads the toolbar's top by the status bar height so its content sits below the
                // status bar.
                toolbar!!.setPadding(0, statusBarHeight, 0, 0)
                setSupportActionBar(toolbar)
                setHomeUpVisible(true)
            }
            customToolbarLayout =
                findViewById(R.id.ll_custom_toolbar)
            customToolbarBack =
                findViewById(R.id.iv_custom_toolbar_back)
            customToolbarTitle =
                findViewById(R.id.tv_custom_toolbar_title)
            customToolbarSubtitle =
                findViewById(R.id.tv_custom_toolbar_subtitle)
            customToolbarLayout?.visibility = View.GONE
        } catch (e: TypeCastException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }

        // Runs after toolbar setup, so subclasses can call setupToolbar here with toolbar and
        // statusBarHeight already set.
        initContent()

        if (navHostFragment == null)
            navHostFragment = createNavHostFragment()
    }

    /**
     * Does nothing when no toolbar_base was found, even if an action bar exists.
     */
    fun setHomeUpVisible(visible: Boolean) {
        if (toolbar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(visible)
            supportActionBar?.setHomeButtonEnabled(visible)
        }
    }

    /**
     * Modes BLACK, TRANSPARENT_BLACK, TRANSPARENT_WHITE and 0 keep the standard toolbar, with its
     * title, subtitle, home-up and status-bar top padding. GREEN and GREY clear the toolbar's
     * title, padding and home-up, and show the custom layout instead. Any other mode value only
     * sets the elevation and the home indicator. drawableUp controls the back control and, in the
     * standard modes, sets the left padding to 0 instead of DpUtils.dp(24).
     */
    fun setupToolbar(
        title: String?,
        subtitle: String?,
        toolbarMode: Int,
        elevation: Float,
        drawableUp: Boolean
    ) {
        if (toolbar != null) {
            val icBack = ContextCompat.getDrawable(this, R.drawable.ic_back)
            // If the back drawable cannot be loaded, no styling is applied; only the indicator is
            // set by resource id.
            if (icBack != null) {
                var padding = DpUtils.dp(24)
                if (drawableUp) padding = 0
                // White background, black_2 title and subtitle, and a black-tinted back icon.
                if (toolbarMode == TOOLBAR_BLACK) {
                    setTitle(title)
                    toolbar!!.setSubtitle(subtitle)
                    toolbar!!.setPadding(padding, statusBarHeight, 0, 0)
                    setHomeUpVisible(drawableUp)
                    if (customToolbarLayout != null) customToolbarLayout!!.visibility = View.GONE
                    icBack.setColorFilter(
                        Color.parseColor("#000000"),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    toolbar!!.setTitleTextColor(ContextCompat.getColor(this, R.color.black_2))
                    toolbar!!.setSubtitleTextColor(ContextCompat.getColor(this, R.color.black_2))
                    toolbar!!.elevation = elevation
                    toolbar!!.setBackgroundResource(0)
                    toolbar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white_1))
                } else if (toolbarMode == TOOLBAR_GREEN) {
                    // When customToolbarLayout exists, the custom title, subtitle and back views
                    // are dereferenced with !!, so a layout with ll_custom_toolbar must also
                    // contain those three views.
                    setTitle(null)
                    icBack.setColorFilter(
                        Color.parseColor("#FFFFFF"),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    toolbar!!.subtitle = null
                    toolbar!!.setBackgroundResource(R.drawable.img_toolbar_lite_green)
                    toolbar!!.setPadding(0, 0, 0, 0)
                    setHomeUpVisible(false)
                    if (customToolbarBack != null) {
                        customToolbarBack!!.visibility =
                            if (drawableUp) View.VISIBLE else View.GONE
                    }
                    if (customToolbarLayout != null) {
                        customToolbarLayout!!.setVisibility(View.VISIBLE)
                        customToolbarTitle!!.setTextColor(ContextCompat.getColor(this, R.color.white_1))
                        customToolbarTitle!!.text = title
                        customToolbarSubtitle!!.text = subtitle
                        customToolbarSubtitle!!.setTextColor(ContextCompat.getColor(this, R.color.white_1))
                        customToolbarBack!!.setImageDrawable(icBack)
                    }
                } else if (toolbarMode == TOOLBAR_GREY) {
                    // Same steps as GREEN, but with the grey background image, black_2 text and a
                    // black icon.
                    setTitle(null)
                    icBack.setColorFilter(
                        Color.parseColor("#000000"),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    toolbar!!.subtitle = null
                    toolbar!!.setBackgroundResource(R.drawable.img_toolbar_lite_grey)
                    toolbar!!.setPadding(0, 0, 0, 0)
                    setHomeUpVisible(false)
                    if (customToolbarBack != null) {
                        customToolbarBack!!.visibility =
                            if (drawableUp) View.VISIBLE else View.GONE
                    }
                    if (customToolbarLayout != null) {
                        customToolbarLayout!!.setVisibility(View.VISIBLE)
                        customToolbarTitle!!.setTextColor(ContextCompat.getColor(this, R.color.black_2))
                        customToolbarTitle!!.text = title
                        customToolbarSubtitle!!.text = subtitle
                        customToolbarSubtitle!!.setTextColor(ContextCompat.getColor(this, R.color.black_2))
                        customToolbarBack!!.setImageDrawable(icBack)
                    }
                } else if (toolbarMode == TOOLBAR_TRANSPARENT_BLACK || toolbarMode == TOOLBAR_TRANSPARENT_WHITE) {
                    // TRANSPARENT_BLACK tints only the icon and sets no text colors, so the title
                    // keeps the colors from the theme or an earlier call.
                    setTitle(title)
                    toolbar!!.setSubtitle(subtitle)
                    toolbar!!.setPadding(padding, statusBarHeight, 0, 0)
                    setHomeUpVisible(drawableUp)
                    if (customToolbarLayout != null) customToolbarLayout!!.visibility = View.GONE
                    if (toolbarMode == TOOLBAR_TRANSPARENT_BLACK) {
                        icBack.setColorFilter(
                            Color.parseColor("#000000"),
                            PorterDuff.Mode.SRC_ATOP
                        )
                    } else {
                        icBack.setColorFilter(
                            Color.parseColor("#ffffff"),
                            PorterDuff.Mode.SRC_ATOP
                        )
                        toolbar!!.setTitleTextColor(ContextCompat.getColor(this, R.color.white_1))
                        toolbar!!.setSubtitleTextColor(ContextCompat.getColor(this, R.color.white_1))
                    }
                    toolbar!!.elevation = elevation
                    toolbar!!.setBackgroundResource(0)
                    toolbar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
                } else if (toolbarMode == 0) {
                    // Mode 0 has no named constant and gives a primary_1 toolbar with white text.
                    setTitle(title)
                    toolbar!!.setSubtitle(subtitle)
                    toolbar!!.setPadding(padding, statusBarHeight, 0, 0)
                    setHomeUpVisible(drawableUp)
                    if (customToolbarLayout != null) customToolbarLayout!!.visibility = View.GONE
                    icBack.setColorFilter(
                        Color.parseColor("#FFFFFF"),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    toolbar!!.setTitleTextColor(ContextCompat.getColor(this, R.color.white_1))
                    toolbar!!.setSubtitleTextColor(ContextCompat.getColor(this, R.color.white_1))
                    toolbar!!.elevation = elevation
                    toolbar!!.setBackgroundResource(0)
                    toolbar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.primary_1))
                }
                // Repeats the elevation for every mode, so GREEN, GREY and unknown modes receive
                // it too.
                toolbar!!.elevation = elevation
                // The same Drawable carries the mode's tint, so the home indicator matches the
                // custom back icon in GREEN and GREY.
                supportActionBar?.setHomeAsUpIndicator(icBack)
            } else {
                supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
            }
            // Makes the options menu be rebuilt for the restyled toolbar.
            invalidateOptionsMenu()
        }
    }

    /**
     * Only LIGHT_STATUS_BAR sets a flag. Any other value clears all system UI visibility flags,
     * including the layout-fullscreen flag from setupTransparentStatusBar.
     */
    fun setSystemUiMode(systemUiMode: Int) {
        val window: Window = window
        val decorView = window.decorView
        if (systemUiMode == LIGHT_STATUS_BAR) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility = 0
        }
    }

    override fun onDestroy() {
        // Subclass cleanup runs before the framework's own destroy handling.
        releaseResources()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        ValdevelApp.currentActivity = this
        // The screen name is the runtime subclass's simple name, for example ScannerActivity.
        ValdevelApp.trackScreen(this::class.java.simpleName)
    }

    /**
     * onCreate calls these hooks in the order initBeforeContent, createContentView, initContent,
     * and onDestroy calls releaseResources.
     */
    abstract fun initContent()
    abstract fun releaseResources()
    abstract fun initBeforeContent()
    abstract fun createContentView(): RelativeLayout

    /**
     * Mode values for setupToolbar, where 0 is the unnamed primary-colored mode. LIGHT_STATUS_BAR
     * belongs to setSystemUiMode; it shares the value 1 with TOOLBAR_BLACK, but a different method
     * reads each.
     */
    companion object {
        const val TOOLBAR_BLACK = 1
        const val TOOLBAR_TRANSPARENT_BLACK = 2
        const val TOOLBAR_GREEN = 3
        const val TOOLBAR_GREY = 4
        const val TOOLBAR_TRANSPARENT_WHITE = 5
        const val LIGHT_STATUS_BAR = 1
    }

}
