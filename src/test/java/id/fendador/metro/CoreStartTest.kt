/*
 * A Robolectric test of app start, drawn with native graphics so that the screenshots hold real
 * pixels. The activity opens on the splash destination and, once five seconds of looper time pass,
 * has moved to the destination of the login deep link. save draws the window's decor view into a
 * bitmap and writes it as a PNG under target in the working directory.
 */
package id.fendador.metro

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import app.dispatch.PreferenceStore
import app.network.ServerSettings
import id.fendador.metro.ui.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.BackendServer
import java.io.File
import java.time.Duration

/**
 * The start: App and the launcher activity come up on the splash screen, which hands over after
 * four seconds. Each screen is saved as a PNG under target/ (the README's start command).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CoreStartTest {

    @Before
    fun startServer() {
        BackendServer.start()
        PreferenceStore.putString(ServerSettings.KEY, BackendServer.url)
    }

    @After
    fun stopServer() {
        BackendServer.stop()
    }

    @Test
    fun splashHandsOverToLoginWhenSignedOut() {
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.fr_holder) as NavHostFragment
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.splashFragment, host.navController.currentDestination?.id)
        save(activity, "start-1-splash.png")

        // Five seconds covers the four-second hand-over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val next = host.navController.currentDestination
        assertNotEquals(R.id.splashFragment, next?.id)
        // The splash entry is gone from the back stack, so Back does not return to it.
        assertEquals(null, host.navController.previousBackStackEntry)
        assertEquals("metro://user/login", activity.getString(R.string.feature_user_login))
        // The destination reached is the one that declares the login deep link.
        assertEquals(true, next?.hasDeepLink(android.net.Uri.parse(activity.getString(R.string.feature_user_login))))
        save(activity, "start-2-next.png")
    }

    private fun save(activity: AppActivity, name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect.
        File("target", name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
