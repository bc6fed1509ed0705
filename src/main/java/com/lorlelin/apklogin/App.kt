package com.lorlelin.apklogin

import android.app.Application
import android.webkit.WebView
import com.google.firebase.FirebaseApp
import com.onesignal.OneSignal

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        initWebContentDebugMode()
        FirebaseApp.initializeApp(this)


        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
        OneSignal.initWithContext(this)
        OneSignal.setAppId(BuildConfig.ONESIGNAL_APP_ID)

        // Request for notifications
        requestNotificationPermission()
    }

    private fun requestNotificationPermission() {
        OneSignal.promptForPushNotifications()
    }


    private fun initWebContentDebugMode() {
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)
    }
}
