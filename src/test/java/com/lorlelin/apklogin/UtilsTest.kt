/*
 * Checks the shared helpers. The device id is the ANDROID_ID from Settings.Secure, and the
 * preference helpers store a string under a key and read an empty string, not null, for a key
 * never saved.
 */
package com.lorlelin.apklogin

import android.provider.Settings
import com.lorlelin.apklogin.utils.getDeviceId
import com.lorlelin.apklogin.utils.loadDataFromSharedPreferences
import com.lorlelin.apklogin.utils.saveDataToSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun deviceIdIsTheAndroidId() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c")
        assertEquals("5f3a9c", getDeviceId(app))
    }

    @Test
    fun preferencesKeepAStringAndReadEmptyWhenAbsent() {
        // Robolectric starts each test with empty preferences, so this first read covers the
        // absent case.
        assertEquals("", loadDataFromSharedPreferences(app, "featureSelected"))
        saveDataToSharedPreferences(app, "featureSelected", "HIT x500")
        assertEquals("HIT x500", loadDataFromSharedPreferences(app, "featureSelected"))
    }
}
