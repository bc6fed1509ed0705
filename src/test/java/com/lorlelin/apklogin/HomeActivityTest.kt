/*
 * Drives HomeActivity under Robolectric through its guide, its feature chooser and its activation
 * flow. Each test gets an activity that is built and brought to the resumed state when the class
 * is instantiated, and view() finds children by id with the caller choosing the type. Timed steps
 * only happen when the main looper is idled, for example the images posted by the Glide stub and
 * the delayed close of the activation dialog.
 */
package com.lorlelin.apklogin

import android.app.ProgressDialog
import android.content.Context
import android.os.Looper
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.lorlelin.apklogin.activity.HomeActivity
import com.lorlelin.apklogin.activity.MainActivity
import com.lorlelin.apklogin.ui.RussoOneRegularTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowTypeface
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * JUnit makes a new instance of the class per test, so each test starts with its own activity
     * and a fresh view state.
     */
    private val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    @Test
    fun opensWithGuideHtmlFontAndImages() {
        for (id in listOf(R.id.guideText2, R.id.guideText3, R.id.guideText4, R.id.guideText6, R.id.guideText7)) {
            val guide = view<RussoOneRegularTextView>(id)
            val text = guide.text as Spanned
            // The guide strings hold HTML. If no '<' is left, the markup was parsed into spans and
            // not shown as literal text.
            assertFalse(text.contains("<"))
            assertTrue(text.getSpans(0, text.length, Any::class.java).isNotEmpty())
            // Robolectric's ShadowTypeface records the asset path as the family name, so this
            // check proves the font was loaded from PATH.
            val font = Shadow.extract<ShadowTypeface>(guide.typeface).fontDescription.familyName
            assertEquals(RussoOneRegularTextView.PATH, font)
        }
        // The Glide stub sets the final image in a main-looper post, so the looper must run before
        // the drawables are checked.
        shadowOf(Looper.getMainLooper()).idle()
        val images = mapOf(R.id.brandLogo to R.drawable.brand_logo, R.id.shopLogoImage to R.drawable.shop_logo_icon,
            R.id.backgroundImage to R.drawable.bg_image)
        for ((id, image) in images) {
            assertEquals(image, shadowOf(view<ImageView>(id).drawable).createdFromResId)
        }
    }

    @Test
    fun guideButtonsShowAndHideTheGuide() {
        view<View>(R.id.guideBtn).performClick()
        assertEquals(View.VISIBLE, view<View>(R.id.guideLayout).visibility)
        view<View>(R.id.closeGuideBtn).performClick()
        assertEquals(View.GONE, view<View>(R.id.guideLayout).visibility)
    }

    @Test
    fun activateChoosesSavesAndOpensTheGamePage() {
        // The first press only opens the chooser and does not activate anything.
        view<View>(R.id.activateBtn).performClick()
        assertEquals(View.VISIBLE, view<View>(R.id.content).visibility)
        assertEquals("AKTIFKAN!", view<TextView>(R.id.activateText).text.toString())
        val options = view<Spinner>(R.id.options)
        assertEquals(listOf("HIT x500", "HIT SCATTER"), (0 until options.count).map { options.getItemAtPosition(it) })
        view<View>(R.id.dropdownBtn).performClick()
        assertTrue(ShadowListPopupWindow.getLatestListPopupWindow().isShowing)
        // Picks the second entry; the next press on the activate button saves it.
        options.setSelection(1)

        // A second press while the chooser is open closes it, saves the pick under featureSelected
        // in MyPrefs, and shows the progress dialog.
        view<View>(R.id.activateBtn).performClick()
        assertEquals(View.GONE, view<View>(R.id.content).visibility)
        assertEquals("PILIH FITUR", view<TextView>(R.id.activateText).text.toString())
        val prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        assertEquals("HIT SCATTER", prefs.getString("featureSelected", null))
        val dialog = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(dialog.isShowing)
        assertEquals("Proses Aktivasi...", shadowOf(dialog).message)

        // The dialog is still up at 2900 ms and gone by 3000 ms, so its delay lies in (2900,
        // 3000]. Closing it also starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertTrue(dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse(dialog.isShowing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun backClosesTheChooserThenLeaves() {
        // Opens the chooser so the first back press has something to close.
        view<View>(R.id.activateBtn).performClick()
        activity.onBackPressed()
        assertEquals(View.GONE, view<View>(R.id.content).visibility)
        assertEquals("PILIH FITUR", view<TextView>(R.id.activateText).text.toString())
        assertFalse(activity.isFinishing)
        // Once the chooser is closed, back falls through to finishing the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
