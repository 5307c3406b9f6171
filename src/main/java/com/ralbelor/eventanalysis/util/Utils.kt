/*
 * Reads device, app and screen state from Android system services and turns it into the JSON text
 * the SDK sends. getDeviceMeta fills a DeviceMeta from display metrics, package info, the battery
 * broadcast, connectivity, memory, storage, telephony and an optional Location, then wraps it in
 * DeviceInfo. getEventData does the same for one Event. Both pass through toJsonString. Each
 * reading is taken separately and falls back to null when the context, service or value is
 * missing, so a partly readable device still yields a body. Nothing is cached: every call queries
 * the system again.
 */
package com.ralbelor.eventanalysis.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import androidx.core.content.pm.PackageInfoCompat
import com.ralbelor.eventanalysis.feature.shared.model.event.Event
import com.ralbelor.eventanalysis.feature.shared.model.event.EventData
import com.ralbelor.eventanalysis.feature.shared.model.meta.DeviceInfo
import com.ralbelor.eventanalysis.feature.shared.model.meta.DeviceMeta
import com.ralbelor.eventanalysis.util.extensions.toJsonString
import java.util.Locale
import java.util.UUID

/**
 * Builds the SDK's session id and the JSON bodies it posts.
 */
object Utils {

    /**
     * A new random id, so each CreateEvent starts its own session.
     */
    fun getSessionId(): String = UUID.randomUUID().toString()

    /**
     * Null when there is no context to ask; otherwise whether the GPS or network provider is on.
     */
    fun isLocationEnabled(context: Context?): Boolean? {
        // The safe cast and the elvis return give null both for a null context and for a service
        // that is not a LocationManager. Callers can therefore tell "cannot check" apart from
        // false.
        val locationManager =
            context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        // One provider is enough: GPS off with the network provider on still gives true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Device metadata as JSON under "records"; latitude and longitude stay null without a
     * location, and every reading the device refuses stays null.
     */
    fun getDeviceMeta(context: Context?, location: Location?, sessionId: String?): String {
        val metrics = context?.resources?.displayMetrics
        val configuration = context?.resources?.configuration
        val packageInfo = context?.let {
            // getPackageInfo throws when the package cannot be found. runCatching turns that into
            // null, so versionNum and versionCode stay null instead of failing the whole body.
            runCatching { it.packageManager.getPackageInfo(it.packageName, 0) }.getOrNull()
        }
        // The sticky battery broadcast holds the last level, scale and temperature (tenths of a
        // degree Celsius).
        val battery = context?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // -1 marks an extra that is missing or a broadcast that is absent; the fields below test
        // for it before using the value.
        val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        // Later steps use integer division: level 45 of scale 200 gives batteryLevel "22", and a
        // temperature extra of 315 gives batteryTemp "31.5".
        val temperature = battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) ?: -1
        // activeNetworkInfo is deprecated on newer API levels. It can also throw when the caller
        // lacks network-state access, which runCatching turns into a null network and a
        // connectedToNetwork of "false".
        @Suppress("DEPRECATION")
        val networkInfo = runCatching {
            (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
        }.getOrNull()
        // getMemoryInfo fills the MemoryInfo passed to it, and apply returns that same object, so
        // ram is the device's total memory in bytes.
        val memoryInfo = (context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
            ?.let { ActivityManager.MemoryInfo().apply { it.getMemoryInfo(this) } }
        // StatFs throws for a path it cannot stat; runCatching leaves both internal memory fields
        // null in that case.
        val dataDir = runCatching { StatFs(Environment.getDataDirectory().path) }.getOrNull()
        // Numbers are stored as strings. deviceType is "tablet" from a smallest screen width of
        // 600 dp upward, so 411 dp gives "phone". A null configuration leaves it null.
        val deviceMeta = DeviceMeta(
            os = "Android",
            osVersion = Build.VERSION.RELEASE,
            applicationid = context?.packageName,
            versionNum = packageInfo?.versionName,
            versionCode = packageInfo?.let { PackageInfoCompat.getLongVersionCode(it).toString() },
            width = metrics?.widthPixels?.toString(),
            height = metrics?.heightPixels?.toString(),
            density = metrics?.density?.toString(),
            densityDpi = metrics?.densityDpi?.toString(),
            orientation = when (configuration?.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> "landscape"
                // Other orientation values, such as the undefined one, give a null orientation.
                Configuration.ORIENTATION_PORTRAIT -> "portrait"
                else -> null
            },
            locale = Locale.getDefault().toString(),
            latitude = location?.latitude?.toString(),
            longitude = location?.longitude?.toString(),
            batteryLevel = if (level >= 0 && scale > 0) (level * 100 / scale).toString() else null,
            batteryTemp = if (temperature >= 0) (temperature / 10f).toString() else null,
            network = networkInfo?.typeName,
            connectedToNetwork = (networkInfo?.isConnected == true).toString(),
            deviceId = context?.let {
                // ANDROID_ID is read from the secure settings through the context's content
                // resolver.
                Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID)
            },
            carrier = (context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                ?.networkOperatorName,
            ram = memoryInfo?.totalMem?.toString(),
            internalMemTotal = dataDir?.totalBytes?.toString(),
            internalMemAvail = dataDir?.availableBytes?.toString(),
            sessionId = sessionId,
            brand = Build.BRAND,
            device = Build.MODEL,
            deviceType = configuration?.let { if (it.smallestScreenWidthDp >= 600) "tablet" else "phone" }
        )
        // DeviceInfo wraps the metadata before serialisation; toJsonString leaves out the fields
        // that are null.
        return DeviceInfo(deviceMeta).toJsonString()
    }

    /**
     * One event as JSON under "records": the screen as eventType, the action as eventName, and
     * the view's position on screen as x and y when a view is given.
     */
    fun getEventData(
        eventType: String,
        eventValue: String,
        userId: String?,
        sessionId: String?,
        view: View?
    ): String {
        // getLocationOnScreen writes the view's left and top screen coordinates into the two-slot
        // array. Without a view, x and y stay null and are dropped from the JSON.
        val location = view?.let { IntArray(2).apply { it.getLocationOnScreen(this) } }
        val event = Event(
            eventName = eventValue,
            eventType = eventType,
            userId = userId,
            sessionId = sessionId,
            x = location?.get(0)?.toString(),
            y = location?.get(1)?.toString()
        )
        // The event is wrapped in EventData so it is serialised under the same outer key as the
        // device metadata.
        return EventData(event).toJsonString()
    }
}
