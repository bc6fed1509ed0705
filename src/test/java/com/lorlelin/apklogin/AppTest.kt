/*
 * Checks under Robolectric how the app class sets itself up at startup. Robolectric creates the
 * Application named in the manifest before the test body runs, so the assertions read what that
 * startup left in the FirebaseApp and OneSignal stubs. That covers the context each stub kept, the
 * log levels, the app id and the push prompt flag.
 */
package com.lorlelin.apklogin

import com.google.firebase.FirebaseApp
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun startInitialisesFirebaseAndOneSignal() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        assertSame(app, FirebaseApp.getInstance().applicationContext)
        assertEquals(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.logLevel)
        assertEquals(OneSignal.LOG_LEVEL.NONE, OneSignal.visualLogLevel)
        assertSame(app, OneSignal.context)
        assertEquals(BuildConfig.ONESIGNAL_APP_ID, OneSignal.appId)
        assertTrue(OneSignal.pushPrompted)
    }
}
