/*
 * Robolectric tests of the camera expert screen, opened from whatever screen the app shows after
 * start. A tap on the grid's first cell raises the activity's pick-media sheet, whose file and
 * camera options start system activities that the tests answer by hand. openExpert first takes the
 * caller's back stack entry and its result LiveData, then opens the expert and lays out its grid
 * so that cells exist to click. A picked document or a captured photo adds a grid item, and saving
 * navigates back and leaves a file path in the caller's result. Each test starts its own stub
 * server and activity.
 */
package id.fendador.metro

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import app.network.ServerSettings
import app.ui.callbacks.OpenCameraAction
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.cameraExpert.CameraExpertFragment
import id.fendador.metro.ui.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import java.io.File
import java.time.Duration

/**
 * The camera expert and the shared pickers, from a started screen: the picked or captured
 * image joins the grid, and saving hands it back to the screen that asked.
 */
@RunWith(RobolectricTestRunner::class)
class CoreCameraTest {

    private lateinit var activity: AppActivity

    @Before
    fun start() {
        // FileProvider's cached roots point at the previous test's temp folders, and clearing them
        // lets the camera's content URI be built for this test's folders.
        homeutils.HomeUtilsTestSupport.forgetFileProviderRoots()
        BackendServer.start()
        // This is the one setting that every base URL follows.
        PreferenceStore.putString(ServerSettings.KEY, BackendServer.url)
        activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        // Granted up front so that neither picker stops at a permission request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        // Five seconds of looper time run past the splash screen's hand-over, so the expert is
        // opened from the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    }

    @After
    fun stop() {
        BackendServer.stop()
    }

    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.fr_holder) as NavHostFragment
    private fun current() = host.childFragmentManager.primaryNavigationFragment as BaseAppFragment
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the camera expert from the current screen; gives the caller's result and the grid. */
    private fun openExpert(): Pair<androidx.lifecycle.MutableLiveData<String>, RecyclerView> {
        val caller = host.navController.currentBackStackEntry!!
        // Taken before navigating, from the entry that the expert writes its result back into.
        val result = caller.savedStateHandle.getLiveData<String>(BaseAppFragment.CAMERA_EXPERT_RESULT)
        OpenCameraAction(current()).invoke()
        idle()
        val expert = current() as CameraExpertFragment
        val grid = expert.requireView().findViewById<RecyclerView>(R.id.rv_img)!!
        // A RecyclerView creates no child views until it is measured and laid out; without this,
        // getChildAt(0) would find nothing.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        return result to grid
    }

    @Test
    fun pickedImageIsHandedBackToTheCaller() {
        val callerId = host.navController.currentDestination!!.id
        val (result, grid) = openExpert()
        // Before anything is picked, the grid holds one cell, and a click on it raises the pick
        // sheet.
        assertEquals(1, grid.adapter!!.itemCount)

        grid.getChildAt(0).performClick()
        idle()
        assertEquals(View.VISIBLE, activity.binding.llPickMedia.visibility)
        activity.binding.llPickMediaFile.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        assertEquals(listOf("image/*"), picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
        val picked = Uri.parse("content://documents/photo.jpg")
        // The stub resolver answers reads of the picked URI with these bytes.
        shadowOf(activity.contentResolver).registerInputStream(picked, "jpeg bytes".byteInputStream())
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        idle()
        assertEquals(2, grid.adapter!!.itemCount)
        assertEquals(View.GONE, activity.binding.llPickMedia.visibility)

        (current() as CameraExpertFragment).requireView().findViewById<View>(R.id.btn_save)!!.performClick()
        idle()
        assertEquals(callerId, host.navController.currentDestination!!.id)
        // The handed-back value is a file path whose content is the picked bytes, so the image was
        // copied into a file.
        assertEquals("jpeg bytes", File(result.value!!).readText())
        // The value reached the LiveData, yet the key no longer sits in the caller's saved state.
        assertFalse(host.navController.currentBackStackEntry!!.savedStateHandle.contains(BaseAppFragment.CAMERA_EXPERT_RESULT))
    }

    @Test
    fun capturedPhotoJoinsTheGridAndACancelledOneDoesNot() {
        val (_, grid) = openExpert()
        // Runs one camera round from the first cell; ok decides whether a photo file is written
        // and which result code comes back.
        fun capture(ok: Boolean) {
            grid.getChildAt(0).performClick()
            idle()
            activity.binding.llPickMediaCamera.performClick()
            val camera = shadowOf(activity).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
            val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            // The camera app is handed the photo's file through the app's file provider: a plain file URI may not leave the app.
            assertEquals("content", output.scheme)
            // The photo goes to the path stored under PHOTO_PATH_KEY, so a successful capture
            // writes that file.
            if (ok) File(PreferenceStore.getString(app.res.PermissionHelper2.PHOTO_PATH_KEY)!!).writeText("photo")
            shadowOf(activity).receiveResult(camera.intent, if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent())
            idle()
        }
        capture(ok = false)
        assertEquals(1, grid.adapter!!.itemCount)
        // A cancelled capture leaves the grid at one item and the bottom sheet still shown.
        assertEquals(View.VISIBLE, activity.binding.llBottomSheet.visibility)
        capture(ok = true)
        assertEquals(2, grid.adapter!!.itemCount)
        // After a successful capture, the stored photo path is cleared.
        assertTrue(PreferenceStore.getString(app.res.PermissionHelper2.PHOTO_PATH_KEY) == null)
    }
}
