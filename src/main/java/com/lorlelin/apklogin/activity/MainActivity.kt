package com.lorlelin.apklogin.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.lorlelin.apklogin.BuildConfig
import com.lorlelin.apklogin.R
import com.lorlelin.apklogin.ui.RussoOneGradientGrayTextView
import com.lorlelin.apklogin.utils.loadDataFromSharedPreferences

import java.util.Random

class MainActivity : AppCompatActivity() {

    private lateinit var inputMethodManager: InputMethodManager
    private var currentPageUrl: String? = null
    private var mainPageUrl: String? = null
    private var pragmaticPlayUrl: String = ""
    private var pgSoftUrl: String = ""

    private var runnableIframe: Runnable? = null

    // Widget
    private var distanceMoveWidgetX: Float = 0.0f
    private var distanceMoveWidgetY: Float = 0.0f
    private var startPointWidgetX: Float = 0.0f
    private var startPointWidgetY: Float = 0.0f
    private var currentPositionWidgetX: Float = 10.0f
    private var currentPositionWidgetY: Float = 10.0f
    private var isWidgetActive: Boolean = false
    private var activateProcess: Boolean = false
    private var isFeatureActive: Boolean = false

    // Progress
    private var pageReady: Boolean = false
    private lateinit var progressDialog: ProgressDialog

    private val handlerIframeLooper = Handler(Looper.getMainLooper())
    private var runnable: Runnable? = null
    private val handlerLooper = Handler(Looper.getMainLooper())

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)

        inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient =
            MyWebViewClient()
        findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).settings.databaseEnabled = true
        findViewById<WebView>(R.id.webView).setLayerType(View.LAYER_TYPE_HARDWARE, null)

        findViewById<ConstraintLayout>(R.id.startingLayout).visibility = View.VISIBLE

        findViewById<Button>(R.id.btnReload).setOnClickListener {
            val url = currentPageUrl ?: mainPageUrl ?: ""
            findViewById<WebView>(R.id.webView).loadUrl(
                if (url.endsWith("/") || url.contains("?")) url else "${url}/"
            )
        }
        findViewById<Button>(R.id.btnHome).setOnClickListener {
            findViewById<WebView>(R.id.webView).loadUrl(
                mainPageUrl ?: ""
            )
        }

        mainPageUrl = "https://landing.example/start"
        pragmaticPlayUrl = BuildConfig.pragmaticPlayUrl
        pgSoftUrl = BuildConfig.pgSoftUrl

        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).settings.databaseEnabled = true
        findViewById<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_DEFAULT
        findViewById<WebView>(R.id.webView).webViewClient = MyWebViewClient()
        findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.webView).setDownloadListener { url, _, _, mimetype, _ ->
            val request = DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimetype)
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, null, mimetype)
            )
            val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.enqueue(request)
        }

        findViewById<WebView>(R.id.webView).loadUrl(
            mainPageUrl ?: ""
        )

        handleDraggableWidget()
        handleWidgetActive(false)

        findViewById<LinearLayout>(R.id.activateFeatureLayout).setOnClickListener {}
        findViewById<ConstraintLayout>(R.id.activateFeatureBody).setOnClickListener {}

        findViewById<ImageView>(R.id.activateDialogClose).setOnClickListener {
            if (activateProcess) return@setOnClickListener
            isWidgetActive = !isWidgetActive
            handleWidgetActive(isWidgetActive)
            findViewById<LinearLayout>(R.id.activateFeatureLayout).visibility = View.GONE
        }

        // Shadow color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            findViewById<CardView>(R.id.activateBtn).outlineAmbientShadowColor = getColor(R.color.white)
            findViewById<CardView>(R.id.activateBtn).outlineSpotShadowColor = getColor(R.color.white)
        }

        // Simulasi proses aktivasi
        findViewById<CardView>(R.id.activateBtn).setOnClickListener {
            if (activateProcess) return@setOnClickListener

            findViewById<RussoOneGradientGrayTextView>(R.id.activateText).visibility = View.GONE
            findViewById<View>(R.id.activateProgressView).visibility = View.VISIBLE
            findViewById<RussoOneGradientGrayTextView>(R.id.activateProgressText).visibility = View.VISIBLE

            val layoutParams = findViewById<View>(R.id.activateProgressView).layoutParams

            findViewById<RussoOneGradientGrayTextView>(R.id.activateProgressText).text = "0%"
            layoutParams.width = (findViewById<CardView>(R.id.activateBtn).width.toFloat() * 0.0f).toInt()
            findViewById<View>(R.id.activateProgressView).layoutParams = layoutParams
            activateProcess = true

            Handler(Looper.getMainLooper()).postDelayed({
                findViewById<RussoOneGradientGrayTextView>(R.id.activateProgressText).text = "20%"
                layoutParams.width = (findViewById<CardView>(R.id.activateBtn).width.toFloat() * 0.2f).toInt()
                findViewById<View>(R.id.activateProgressView).layoutParams = layoutParams

                Handler(Looper.getMainLooper()).postDelayed({
                    findViewById<RussoOneGradientGrayTextView>(R.id.activateProgressText).text = "70%"
                    layoutParams.width = (findViewById<CardView>(R.id.activateBtn).width.toFloat() * 0.7f).toInt()
                    findViewById<View>(R.id.activateProgressView).layoutParams = layoutParams

                    Handler(Looper.getMainLooper()).postDelayed({
                        findViewById<RussoOneGradientGrayTextView>(R.id.activateProgressText).text = "100%"
                        layoutParams.width = (findViewById<CardView>(R.id.activateBtn).width.toFloat() * 1.0f).toInt()
                        findViewById<View>(R.id.activateProgressView).layoutParams = layoutParams

                        Handler(Looper.getMainLooper()).postDelayed({
                            findViewById<RussoOneGradientGrayTextView>(R.id.activateText).visibility = View.VISIBLE
                            findViewById<View>(R.id.activateProgressView).visibility = View.GONE
                            findViewById<RussoOneGradientGrayTextView>(R.id.activateProgressText).visibility = View.GONE
                            isWidgetActive = !isWidgetActive
                            handleWidgetActive(isWidgetActive)
                            findViewById<LinearLayout>(R.id.activateFeatureLayout).visibility = View.GONE
                            activateProcess = false

                            isFeatureActive = !isFeatureActive
                            findViewById<RussoOneGradientGrayTextView>(R.id.activateText).text =
                                if (isFeatureActive) "MATIKAN?" else "HIDUPKAN"

                            if (isFeatureActive) {
                                findViewById<LinearLayout>(R.id.activatedSuccess).visibility = View.VISIBLE
                                Handler(Looper.getMainLooper()).postDelayed({
                                    findViewById<LinearLayout>(R.id.activatedSuccess).visibility = View.GONE
                                }, 2000)
                            }

                            simulateSpaceButtonKeyDown(isFeatureActive)
                        }, 500)
                    }, 1000)
                }, 1000)
            }, 1000)
        }

        val featureName =
            loadDataFromSharedPreferences(this, "featureSelected")
        findViewById<RussoOneGradientGrayTextView>(R.id.featureNameText).text =
            featureName
        findViewById<RussoOneGradientGrayTextView>(R.id.featureActiveValueText).text =
            featureName
        if (featureName == "HIT SCATTER") {
            findViewById<RussoOneGradientGrayTextView>(R.id.featureNameText).textSize = 24.0f
        }

        with(findViewById<WebView>(R.id.webView)) {
            setOnTouchListener { _, event ->
                handleTouch(event)
                false
            }
        }

        Glide.with(this).asGif().load(R.drawable.bg_image).placeholder(R.drawable.bg_image)
            .into(findViewById<ImageView>(R.id.backgroundImage))
        Glide.with(this).asGif().load(R.drawable.brand_logo).placeholder(R.drawable.brand_logo)
            .into(findViewById<ImageView>(R.id.brandLogo))
        Glide.with(this).asGif().load(R.drawable.widget_icon).placeholder(R.drawable.widget_icon)
            .into(findViewById<ImageButton>(R.id.btnWidget))
    }

    private fun handleTouch(event: MotionEvent) {
        val x = event.x
        val y = event.y

        if (BuildConfig.devTest) {

        } else {

        }
    }

    private fun simulateSpaceButtonKeyDown(status: Boolean) {
        if (runnable != null) {
            handlerLooper.removeCallbacks(runnable!!)
            runnable = null
        }

        if (status && !isDestroyed) {
            runnable = object : Runnable {
                override fun run() {
                    if (status && findViewById<ImageButton>(R.id.btnWidget).visibility == View.VISIBLE) {
                        simulateClickAfterDelay(
                            findViewById<WebView>(R.id.webView).width / 2f,
                            findViewById<WebView>(R.id.webView).height * 0.85f
                        )
                        simulateClickAfterDelay(
                            findViewById<WebView>(R.id.webView).width / 2f,
                            findViewById<WebView>(R.id.webView).height * 0.8f
                        )
                        simulateClickAfterDelay(
                            findViewById<WebView>(R.id.webView).width / 2f,
                            findViewById<WebView>(R.id.webView).height * 0.75f
                        )
                    }

                    val randomDelay = (Random().nextInt(4) + 1) * 500L
                    handlerLooper.postDelayed(this, randomDelay)
                }
            }
            handlerLooper.postDelayed(runnable!!, 1000)
        }
    }

    fun simulateClickAfterDelay(x: Float, y: Float) {
        runOnUiThread {
            val eventDown = createMotionEvent(MotionEvent.ACTION_DOWN, x, y)
            dispatchTouchEvent(eventDown)

            val eventUp = createMotionEvent(MotionEvent.ACTION_UP, x, y)
            dispatchTouchEvent(eventUp)
        }
    }

    private fun createMotionEvent(action: Int, x: Float, y: Float): MotionEvent {
        return MotionEvent.obtain(
            SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(),
            action,
            x, y, 0
        )
    }

    override fun onDestroy() {
        runnable?.let { handlerLooper.removeCallbacks(it) }
        runnableIframe?.let { handlerIframeLooper.removeCallbacks(it) }
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }

        findViewById<ImageButton>(R.id.btnWidget).visibility =
            if (BuildConfig.devTest) View.VISIBLE else View.GONE
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun handleDraggableWidget() {
        findViewById<ImageButton>(R.id.btnWidget).x = currentPositionWidgetX
        findViewById<ImageButton>(R.id.btnWidget).y = currentPositionWidgetY

        findViewById<ImageButton>(R.id.btnWidget).setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    currentPositionWidgetX = event.rawX - view.x
                    currentPositionWidgetY = event.rawY - view.y
                    startPointWidgetX = event.x
                    startPointWidgetY = event.y
                    distanceMoveWidgetX = 0.0f
                    distanceMoveWidgetY = 0.0f
                }

                MotionEvent.ACTION_MOVE -> {
                    view.x = event.rawX - currentPositionWidgetX
                    view.y = event.rawY - currentPositionWidgetY
                    distanceMoveWidgetX += event.x - startPointWidgetX
                    distanceMoveWidgetY += event.y - startPointWidgetY
                    handleWidgetActive(true)
                }

                MotionEvent.ACTION_UP -> {
                    currentPositionWidgetX = view.x
                    currentPositionWidgetY = view.y
                    if (distanceMoveWidgetX == 0.0f && distanceMoveWidgetY == 0.0f) {
                        isWidgetActive = !isWidgetActive
                        handleWidgetActive(isWidgetActive)
                        findViewById<LinearLayout>(R.id.activateFeatureLayout).visibility = if (isWidgetActive) View.VISIBLE else View.GONE
                    } else {
                        if (isWidgetActive) {
                        } else {
                            handleWidgetActive(false)
                        }
                    }
                }
            }
            true
        }
    }

    private fun handleWidgetActive(status: Boolean) {
        val layoutParams = findViewById<ImageButton>(R.id.btnWidget).layoutParams
        if (status) {
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.max_widget)
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.max_widget)
            findViewById<ImageButton>(R.id.btnWidget).alpha = 1.0f
        } else {
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.min_widget)
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.min_widget)
            findViewById<ImageButton>(R.id.btnWidget).alpha = 0.7f
        }
        findViewById<ImageButton>(R.id.btnWidget).layoutParams = layoutParams
    }

    /**
     *  Cek pola url jika berisi "/gs2c/html5Game.do?" atau "/index.html?ot=" Berarti sedang InGame
     */
    private fun checkIfInGameWithWidget(url: String?): Boolean {
        return (url?.contains(pragmaticPlayUrl) == true) || (url?.contains(pgSoftUrl) == true)
    }

    /**
     *  Periksa berulang src iframe selama widget masih tersembunyi untuk mendeteksi game
     */
    private fun loopExtractIframeSrcToFindGameTarget() {
        if (runnableIframe != null) handlerIframeLooper.removeCallbacks(runnableIframe!!)

        runnableIframe = object : Runnable {
            override fun run() {
                if (findViewById<ImageButton>(R.id.btnWidget).visibility == View.GONE) {
                    extractIframeSrcToFindGameTarget()
                    handlerIframeLooper.postDelayed(this, 2000)
                }
            }
        }
        handlerIframeLooper.postDelayed(runnableIframe!!, 1000)
    }

    /**
     *  Ekstrak src iframe lalu cek apakah sedang InGame
     */
    private fun extractIframeSrcToFindGameTarget() {
        val function = """
                    (function() {
                        return document.getElementById('iframe-1243dr4').src;
                    })();
                """.trimIndent()

        findViewById<WebView>(R.id.webView).evaluateJavascript(function) { iframeSrc ->
            val inGameWithWidget = checkIfInGameWithWidget(iframeSrc)
            if (inGameWithWidget) findViewById<ImageButton>(R.id.btnWidget).visibility =
                View.VISIBLE
            else findViewById<ImageButton>(R.id.btnWidget).visibility =
                if (BuildConfig.devTest) View.VISIBLE else View.GONE
        }
    }

    private fun showProgressDialog(message: String) {
        if (!progressDialog.isShowing) {
            progressDialog.setMessage(message)
            progressDialog.show()
        }
    }

    private fun hideProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    private inner class MyWebViewClient : WebViewClient() {
        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            val url = request?.url.toString()
            var shouldOverride = false
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    shouldOverride = true
                } catch (e: ActivityNotFoundException) {
                    // No app can open this scheme; leave the URL unhandled
                }
            } else {
                view?.loadUrl(url)
                shouldOverride = true
            }
            return shouldOverride
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            findViewById<LinearLayout>(R.id.reloadLayout).visibility = View.GONE
            pageReady = false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (!url.isNullOrEmpty()) currentPageUrl = url
            pageReady = true

            if (BuildConfig.gameInFrame) loopExtractIframeSrcToFindGameTarget()
            else {
                if (checkIfInGameWithWidget(url)) findViewById<ImageButton>(R.id.btnWidget).visibility =
                    View.VISIBLE
                else findViewById<ImageButton>(R.id.btnWidget).visibility =
                    if (BuildConfig.devTest) View.VISIBLE else View.GONE
            }
        }

        override fun onPageCommitVisible(view: WebView?, url: String?) {
            super.onPageCommitVisible(view, url)
            findViewById<ConstraintLayout>(R.id.startingLayout).visibility = View.GONE
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (error?.description?.contains("net::ERR_CACHE_MISS") == true) {
                    findViewById<LinearLayout>(R.id.reloadLayout).visibility = View.VISIBLE
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.i("CHECK", "onReceivedError : ${error?.description}")
            }
        }
    }

}
