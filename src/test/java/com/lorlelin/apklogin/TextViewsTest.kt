/*
 * Checks the two gradient text views. Both load the asset font, and both draw a vertical gradient
 * sized to the text size, even when that size is set after the view is built. The gray view is
 * judged by its red channel and the green view by its green channel.
 */
package com.lorlelin.apklogin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.TypedValue
import android.widget.TextView
import com.lorlelin.apklogin.ui.RussoOneGradientGrayTextView
import com.lorlelin.apklogin.ui.RussoOneGradientGreenTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowTypeface

@RunWith(RobolectricTestRunner::class)
class TextViewsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun gradientViewsUseTheAssetFont() {
        for (view in listOf(RussoOneGradientGrayTextView(app), RussoOneGradientGreenTextView(app))) {
            assertEquals("fonts/russo_one_regular.ttf", Shadow.extract<ShadowTypeface>(view.typeface).fontDescription.familyName)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun gradientsShadeTheTextSizeSetAfterConstruction() {
        val views = listOf<Pair<TextView, (Int) -> Int>>(
            RussoOneGradientGrayTextView(app) to Color::red, RussoOneGradientGreenTextView(app) to Color::green)
        for ((view, shade) in views) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40f)
            // A 1x40 bitmap matches the 40 px text size, so each row samples the gradient at one
            // height.
            val bitmap = Bitmap.createBitmap(1, 40, Bitmap.Config.ARGB_8888)
            Canvas(bitmap).drawRect(0f, 0f, 1f, 40f, view.paint)
            val column = (0 until 40).map { shade(bitmap.getPixel(0, it)) }
            // The channel must peak above 0xF0 near row 24 and stay under half at rows 0 and 39,
            // so the gradient follows the 40 px set above.
            assertTrue(column[24] > 0xF0)
            assertTrue(column[0] < 0x80 && column[39] < 0x80)
        }
    }
}
