/*
 * Drives MainActivity, a WebView page with a floating widget, under Robolectric. launch() stores
 * the chosen feature in preferences before building the activity, and then idles the looper. The
 * tests call the WebViewClient callbacks a real engine would fire, such as page visible, page
 * finished, load errors and link clicks. They also send touch events to the widget. Timed
 * behaviour, meaning the activation progress, the success banner and the repeated auto taps, only
 * moves forward when idle() runs the main looper for a given span.
 */
package com.lorlelin.apklogin

import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.lorlelin.apklogin.activity.MainActivity
import com.lorlelin.apklogin.utils.saveDataToSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The activity counts this URL as a game page, so the widget shows; the lobby URLs on the same
     * host do not count.
     */
    private val gameUrl = "https://slots.example/gs2c/html5Game.do?symbol=x"
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    /**
     * The default is the chooser's first entry. The feature must be saved before setup, because
     * the tests expect the activity to show it right after creation. idle(0) runs tasks that are
     * already due without moving the clock.
     */
    private fun launch(feature: String = "HIT x500") {
        saveDataToSharedPreferences(RuntimeEnvironment.getApplication(), "featureSelected", feature)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        idle(0)
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun visibility(id: Int) = view<View>(id).visibility
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    /**
     * These are getters, not stored values. Each access looks up the WebView and its client again,
     * so after a second launch() they refer to the new activity.
     */
    private val webView get() = view<WebView>(R.id.webView)
    private val client get() = shadowOf(webView).webViewClient

    /**
     * A minimal request for the WebViewClient callbacks: a main-frame GET made with a user
     * gesture.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Every error here has the same ERROR_UNKNOWN code, so only the description text can make the
     * activity react differently.
     */
    private fun error(description: String) = object : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_UNKNOWN
        override fun getDescription() = description
    }

    /**
     * Each pair gives an action and one coordinate used for both x and y. The events go through
     * dispatchTouchEvent, so they reach the widget's own touch handling.
     */
    private fun touchWidget(vararg moves: Pair<Int, Float>) {
        for ((action, at) in moves) view<View>(R.id.btnWidget).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
    }

    /**
     * Down and up at the same point with no move in between, which the widget treats as a tap and
     * not a drag.
     */
    private fun tapWidget() = touchWidget(MotionEvent.ACTION_DOWN to 30f, MotionEvent.ACTION_UP to 30f)

    private fun dimen(id: Int) = activity.resources.getDimensionPixelSize(id)

    @Test
    fun loadsTheMainPageAndHidesTheStartScreenOnceVisible() {
        launch()
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(webView.settings.domStorageEnabled)
        // The start page is fixed in the app. The start screen stays up until the engine reports
        // that page as visible.
        assertEquals("https://landing.example/start", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, visibility(R.id.startingLayout))
        client.onPageCommitVisible(webView, "https://landing.example/start")
        assertEquals(View.GONE, visibility(R.id.startingLayout))
    }

    @Test
    fun linksLoadInTheWebViewOrOpenAnApp() {
        launch()
        // An http link loads in the WebView and the client reports it as handled.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("http://slots.example/lobby")))
        assertEquals("http://slots.example/lobby", shadowOf(webView).lastLoadedUrl)

        // Makes startActivity throw for an intent that no installed activity resolves, as a device
        // would.
        shadowOf(activity.application).checkActivities(true)
        val chat = Intent(Intent.ACTION_VIEW, Uri.parse("chat://send?text=hi"))
        val chatApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "chat.example"; name = "Chat" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(chat, chatApp)
        assertTrue(client.shouldOverrideUrlLoading(webView, request("chat://send?text=hi")))
        assertTrue(chat.filterEquals(shadowOf(activity).nextStartedActivity))

        // No app handles this scheme, so the client returns false and the loaded page stays as it
        // was.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("nothing://opens")))
        assertEquals("http://slots.example/lobby", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun reloadPanelShowsOnCacheMissAndReloadsOrGoesHome() {
        launch()
        // Only ERR_CACHE_MISS brings up the reload panel; any other failure leaves it hidden.
        client.onReceivedError(webView, request(gameUrl), error("net::ERR_NAME_NOT_RESOLVED"))
        assertEquals(View.GONE, visibility(R.id.reloadLayout))
        client.onReceivedError(webView, request(gameUrl), error("net::ERR_CACHE_MISS"))
        assertEquals(View.VISIBLE, visibility(R.id.reloadLayout))
        // Any new page start hides the panel again.
        client.onPageStarted(webView, "https://slots.example/lobby", null)
        assertEquals(View.GONE, visibility(R.id.reloadLayout))

        // Reload loads the last finished URL with a trailing slash added once: lobby becomes
        // lobby/, and lobby/ stays lobby/.
        client.onPageFinished(webView, "https://slots.example/lobby")
        view<View>(R.id.btnReload).performClick()
        assertEquals("https://slots.example/lobby/", shadowOf(webView).lastLoadedUrl)
        client.onPageFinished(webView, "https://slots.example/lobby/")
        view<View>(R.id.btnReload).performClick()
        assertEquals("https://slots.example/lobby/", shadowOf(webView).lastLoadedUrl)
        // Home goes back to the fixed start page.
        view<View>(R.id.btnHome).performClick()
        assertEquals("https://landing.example/start", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun widgetShowsOnGamePagesOnly() {
        launch()
        // Two shapes of game URL are tested: an html5Game.do page and an index.html page with an
        // ot parameter. Each one is followed by a non-game page to check that the widget hides
        // again.
        for (url in listOf(gameUrl, "https://pg.example/slot/index.html?ot=abc")) {
            client.onPageFinished(webView, url)
            assertEquals(View.VISIBLE, visibility(R.id.btnWidget))
            client.onPageFinished(webView, "https://slots.example/lobby")
            assertEquals(View.GONE, visibility(R.id.btnWidget))
        }
    }

    @Test
    fun widgetDragsAndTapTogglesThePanel() {
        launch()
        client.onPageFinished(webView, gameUrl)
        val widget = view<View>(R.id.btnWidget)
        // A 40 px drag (from 20 to 60) leaves the widget at 50 on both axes. While it is being
        // dragged it is widened to max_widget and fully opaque.
        touchWidget(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 60f)
        assertEquals(50f, widget.x)
        assertEquals(50f, widget.y)
        assertEquals(dimen(R.dimen.max_widget), widget.layoutParams.width)
        assertEquals(1f, widget.alpha)
        // Releasing after a drag shrinks the widget without opening the panel.
        touchWidget(MotionEvent.ACTION_UP to 60f)
        assertEquals(View.GONE, visibility(R.id.activateFeatureLayout))
        assertEquals(dimen(R.dimen.min_widget), widget.layoutParams.width)

        // Each tap toggles the panel together with the widget's size. When collapsed, the widget
        // fades to 0.7 alpha.
        tapWidget()
        assertEquals(View.VISIBLE, visibility(R.id.activateFeatureLayout))
        assertEquals(dimen(R.dimen.max_widget), widget.layoutParams.width)
        tapWidget()
        assertEquals(View.GONE, visibility(R.id.activateFeatureLayout))
        assertEquals(dimen(R.dimen.min_widget), widget.layoutParams.width)
        assertEquals(0.7f, widget.alpha)
    }

    @Test
    fun activationRunsItsProgressThenTurnsTheFeatureOn() {
        // The saved feature name shows both as the title and as the active value.
        launch("HIT SCATTER")
        assertEquals("HIT SCATTER", text(R.id.featureNameText))
        assertEquals("HIT SCATTER", text(R.id.featureActiveValueText))
        client.onPageFinished(webView, gameUrl)
        tapWidget()
        idle(0)
        val button = view<View>(R.id.activateBtn)
        val progress = view<View>(R.id.activateProgressView)
        // The second press during activation neither resets nor cancels it, so the progress still
        // reads 0%.
        button.performClick()
        button.performClick()
        assertEquals("0%", text(R.id.activateProgressText))
        assertEquals(View.GONE, visibility(R.id.activateText))
        assertEquals(View.VISIBLE, progress.visibility)
        // Close is ignored while activation runs, so the panel stays open.
        view<View>(R.id.activateDialogClose).performClick()
        assertEquals(View.VISIBLE, visibility(R.id.activateFeatureLayout))

        // The progress steps once a second to 20%, 70% and 100%. The bar's width is the button
        // width times that share, truncated, so a 300 px button gives 60, 210 and then 300.
        for ((label, share) in listOf("20%" to 0.2f, "70%" to 0.7f, "100%" to 1.0f)) {
            idle(1000)
            assertEquals(label, text(R.id.activateProgressText))
            assertEquals((button.width * share).toInt(), progress.layoutParams.width)
        }
        assertTrue(button.width > 0)
        // Half a second after 100% the feature is on: the button reads MATIKAN?, the panel closes,
        // and the success banner shows for 2 s.
        idle(500)
        assertEquals("MATIKAN?", text(R.id.activateText))
        assertEquals(View.GONE, progress.visibility)
        assertEquals(View.GONE, visibility(R.id.activateFeatureLayout))
        assertEquals(View.VISIBLE, visibility(R.id.activatedSuccess))
        idle(2000)
        assertEquals(View.GONE, visibility(R.id.activatedSuccess))

        // Once the feature is on, close works again.
        tapWidget()
        view<View>(R.id.activateDialogClose).performClick()
        assertEquals(View.GONE, visibility(R.id.activateFeatureLayout))
    }

    @Test
    fun onlyHitScatterShrinksTheFeatureName() {
        // textSize reports pixels, so the expected size is 24sp converted with the app's display
        // metrics.
        val scatterSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24f, RuntimeEnvironment.getApplication().resources.displayMetrics)
        launch("HIT SCATTER")
        assertEquals(scatterSize, view<TextView>(R.id.featureNameText).textSize)
        // A second launch replaces both controller and activity, and the getters then find the new
        // views.
        launch("HIT x500")
        assertTrue(view<TextView>(R.id.featureNameText).textSize > scatterSize)
    }

    /**
     * Opens a game page at a 300x400 size and turns the feature on. It records each tap on the
     * WebView as a fraction of the page height.
     */
    private fun launchGameAndCountTaps(): MutableList<Float> {
        launch()
        // The engine sizes the page; Robolectric's WebView keeps 0x0, so the test does the engine's part.
        ReflectionHelpers.setField(webView, "mRight", 300)
        ReflectionHelpers.setField(webView, "mBottom", 400)
        client.onPageFinished(webView, gameUrl)
        val taps = mutableListOf<Float>()
        // The listener returns false, so every touch still reaches the WebView as normal.
        webView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) taps += event.y / webView.height
            false
        }
        // performClick works even while the panel is hidden, so no tap on the widget is needed
        // first.
        view<View>(R.id.activateBtn).performClick()
        return taps
    }

    @Test
    fun autoTapHitsThePageWhileTheFeatureIsOn() {
        val taps = launchGameAndCountTaps()
        // Activation takes 3 s to reach 100% plus another 0.5 s, so the feature is on by 3500 ms.
        idle(3500)
        assertEquals("MATIKAN?", text(R.id.activateText))
        idle(1000)
        // The first three taps move up the page, at 85%, 80% and then 75% of its height, rounded
        // to two places.
        assertEquals(listOf(0.85f, 0.8f, 0.75f), taps.map { Math.round(it * 100) / 100f })
        idle(2000)
        assertTrue(taps.size >= 6)

        // Leaving for a non-game page and then coming back to a game page starts the taps again.
        client.onPageFinished(webView, "https://slots.example/lobby")
        idle(2500)
        taps.clear()
        client.onPageFinished(webView, gameUrl)
        idle(2500)
        assertTrue(taps.isNotEmpty())

        // Pressing while the feature is on runs the same 3.5 s sequence and ends with HIDUPKAN,
        // after which no taps happen.
        view<View>(R.id.activateBtn).performClick()
        idle(3500)
        assertEquals("HIDUPKAN", text(R.id.activateText))
        taps.clear()
        idle(5000)
        assertEquals(emptyList<Float>(), taps)
    }

    @Test
    fun closingTheGamePageStopsAutoTap() {
        // 1000 ms falls inside the 3.5 s activation and 4500 ms falls after the taps have begun.
        // Both times, destroying the activity must leave no tap running.
        for (closeAfter in listOf(1000L, 4500L)) { // while activating, then while tapping
            val taps = launchGameAndCountTaps()
            idle(closeAfter)
            // This is a full teardown; any callback still posted would keep running on the main
            // looper during the next idle.
            controller.pause().stop().destroy()
            taps.clear()
            idle(5000)
            assertEquals(emptyList<Float>(), taps)
        }
    }

    @Test
    fun downloadsAreQueuedIntoDownloads() {
        launch()
        // The content disposition is empty, yet the saved name ends in game.apk, so the name is
        // taken from the URL path.
        shadowOf(webView).downloadListener.onDownloadStart(
            "https://files.example/get/game.apk", "agent", "", "application/vnd.android.package-archive", 1024)
        val manager = activity.getSystemService(DownloadManager::class.java)
        assertEquals(1, shadowOf(manager).requestCount)
        val request = shadowOf(shadowOf(manager).getRequest(0))
        assertEquals("application/vnd.android.package-archive", request.mimeType)
        assertTrue(request.destination.toString().endsWith("/Download/game.apk"))
        // The download notification stays after the download completes.
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.notificationVisibility)
    }

    @Test
    fun backGoesBackInTheWebViewElseCloses() {
        launch()
        client.onPageFinished(webView, gameUrl)
        // With history available, back goes back inside the WebView, hides the widget and keeps
        // the activity open; without history, back finishes the activity.
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertEquals(View.GONE, visibility(R.id.btnWidget))
        assertFalse(activity.isFinishing)
        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
