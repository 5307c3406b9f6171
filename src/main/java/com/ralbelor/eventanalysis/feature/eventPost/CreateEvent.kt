/*
 * Reads the device location once, if permission allows, and asks the presenter to initialize the
 * SDK with the product key and device meta built from that location. Later events and the user
 * identity are posted with the token and project id from the initialization reply. The location
 * comes from the fused provider's last location, else from one fresh fused update, else from the
 * network provider. Refused permission or a failed lookup still initializes, just without a
 * location. Until sdkInitialized runs, event JSON is queued and the identity is held, and both are
 * flushed when it does.
 */
package com.ralbelor.eventanalysis.feature.eventPost

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.NonNull
import androidx.core.app.ActivityCompat
import com.ralbelor.eventanalysis.event.feature.shared.model.response.sdkInitialized.SdkInitialization
import com.ralbelor.eventanalysis.feature.askpermission.AskPermission
import com.ralbelor.eventanalysis.feature.askpermission.ErrorCallback
import com.ralbelor.eventanalysis.feature.askpermission.PermissionCallback
import com.ralbelor.eventanalysis.feature.askpermission.PermissionInterface
import com.ralbelor.eventanalysis.feature.shared.model.request.UserIdentity
import com.ralbelor.eventanalysis.util.Utils
import com.ralbelor.eventanalysis.util.extensions.toJsonString
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class CreateEvent
/**
 * Constructing the object starts the whole location-then-initialize flow, so postEvent can be
 * called right away; posts made before initialization finishes are queued.
 */
constructor(var activity: Activity?, var productKey: String) : CreateEventView, PermissionCallback, ErrorCallback,
    LocationListener {

    private lateinit var locationRequest: LocationRequest

    private var sdkInitialization: SdkInitialization? = null
    // Set true on the first sdkInitialized call even when its reply is null; after that, posts go
    // straight to the presenter.
    private var sdkInitCompleted = false
    // Event JSON strings posted before initialization, kept in call order.
    private val pendingEvents = mutableListOf<String>()
    // Only the latest identity is held: two userIdentity calls before initialization send just the
    // second.
    private var pendingIdentity: String? = null
    private var userId: String? = null
    private var createEventPresenter: CreateEventPresenter? = null
    private lateinit var locationCallback: LocationCallback
    private var fusedLocationClient: FusedLocationProviderClient? = null
    var sessionId: String? = null
        private set

    var locationManager: LocationManager? = null

    init {
        this.createEventPresenter = CreateEventPresenter(this)
        fusedLocationClient =
            activity?.let { LocationServices.getFusedLocationProviderClient(it) }
        sessionId = Utils.getSessionId()
        // Must run before the permission request, because startLocationUpdates reads this lateinit
        // callback and reading it while unset would throw.
        initLocationCallBackListener()
        requestLocationPermission()
        locationManager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    private fun requestLocationPermission() {
        if (checkLocationPermission()) {
            getLocation()
        } else {
            // The answer arrives through onPermissionsGranted or onPermissionsDenied; the
            // rationale and settings hooks are empty, so neither of them moves initialization
            // forward.
            AskPermission.Builder(activity)
                .setPermissions(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .setCallback(this)
                .setErrorCallback(this)
                .request(1001)
        }
    }

    @SuppressLint("MissingPermission")
    private fun getLocation() {
        if (checkLocationPermission()) {
            activity?.let { _ ->
                var isGPS: Boolean? = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                // A null result from Utils.isLocationEnabled counts as enabled here.
                if (Utils.isLocationEnabled(activity) != false) {
                    fusedLocationClient?.let { fusedLocationClient ->
                        val locationTask = fusedLocationClient.lastLocation
                        locationTask?.addOnCompleteListener(object : OnCompleteListener<Location> {
                            override fun onComplete(@NonNull task: Task<Location>) {
                                // A failed task (for example without Google Play services) has no
                                // result to read, so initialization goes on without a location.
                                if (!task.isSuccessful) {
                                    callApiWhenLocationNull()
                                    return
                                }
                                val location = task.result
                                // A successful task can still hold no location, for example when
                                // there is no recent fix, so one fresh update is requested
                                // instead.
                                if (location != null) {
                                    callInitializeApi(location)
                                } else {
                                    startLocationUpdates()
                                }
                            }
                        })
                    }
                } else {
                    if (isGPS == true) {
                        // Minimum time 1000 ms and minimum distance 1000 m; updates go to this
                        // object, whose onLocationChanged is empty, so initialization uses only
                        // the last known location read below, which may be null.
                        locationManager?.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            1000,
                            1000.toFloat(),
                            this
                        )
                        callInitializeApi(locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER))
                    } else {
                        callApiWhenLocationNull()
                    }
                }
            }
        }
    }

    private fun startLocationUpdates() {
        // Asks for one update (numUpdates 1) at a 1000 ms interval with balanced power priority;
        // the result is delivered to locationCallback.
        locationRequest = LocationRequest()
        locationRequest.interval = 1000L
        locationRequest.numUpdates = 1
        locationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        if (checkLocationPermission()) {
            fusedLocationClient?.requestLocationUpdates(
                locationRequest,
                locationCallback, null
            )
        }
    }

    private fun initLocationCallBackListener() {
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                // A null result is ignored, so this callback then starts no initialization.
                locationResult ?: return
                // Each location in the batch makes its own initialize call; with numUpdates set to
                // 1 the batch normally holds one location.
                for (location in locationResult.locations) {
                    if (location != null) {
                        callInitializeApi(location)
                    } else {
                        callApiWhenLocationNull()
                    }
                }
            }
        }
    }

    private fun checkLocationPermission(): Boolean {
        // Both fine and coarse location must be granted; with no activity the answer is false.
        val context = activity ?: return false
        return (ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED)
    }

    private fun callInitializeApi(location: Location?) {
        // Device meta is built from the activity, the location (which may be null) and the session
        // id.
        val deviceMeta = Utils.getDeviceMeta(activity, location, sessionId)
        createEventPresenter?.initializeSdk(productKey, deviceMeta)
    }


    // The stored id goes into events built after this call; events already queued keep the id they
    // were built with.
    override fun setUserId(userId: String?) {
        this.userId = userId
    }

    override fun postEvent(eventType: String, eventValue: String, v: View?) {
        // Event JSON is built at call time, so a queued event keeps the userId and view details of
        // that moment.
        val eventData = Utils.getEventData(eventType, eventValue, userId, sessionId, v)
        Log.d("jp",eventData)
        if (!sdkInitCompleted) {
            pendingEvents.add(eventData)
            return
        }
        createEventPresenter?.let {
            it.postEvent(sdkInitialization?.result?.token, sdkInitialization?.result?.projectId, eventData)
        }

    }

    // Stored so later posts carry its token and project id; posts and the user identity made
    // before this runs are held and sent here.
    override fun sdkInitialized(sdkInitialization: SdkInitialization?) {
        this.sdkInitialization = sdkInitialization
        sdkInitCompleted = true
        // Copying before clearing empties the queue first, so each queued event is sent once here
        // and is not kept afterwards.
        val pending = pendingEvents.toList()
        pendingEvents.clear()
        pending.forEach { eventData ->
            createEventPresenter?.postEvent(
                sdkInitialization?.result?.token, sdkInitialization?.result?.projectId, eventData
            )
        }
        // The held identity is sent after all queued events.
        pendingIdentity?.let {
            createEventPresenter?.userIdentity(sdkInitialization?.result?.token, sdkInitialization?.result?.projectId, it)
        }
        pendingIdentity = null
    }

    override fun userIdentity(userId: String?) {
        // Built from the argument, not the stored userId field, together with the session id.
        val identity = UserIdentity(sessionId, userId).toJsonString()
        if (!sdkInitCompleted) {
            pendingIdentity = identity
            return
        }
        createEventPresenter?.let {
            it.userIdentity(
                sdkInitialization?.result?.token, sdkInitialization?.result?.projectId,
                identity
            )
        }
    }

    override fun onShowRationalDialog(permissionInterface: PermissionInterface?, requestCode: Int) {}

    override fun onShowSettings(permissionInterface: PermissionInterface?, requestCode: Int) {}

    // Refused permission still initializes the SDK, just without a location.
    override fun onPermissionsDenied(requestCode: Int) {
        callApiWhenLocationNull()
    }

    // Granting resumes the same path that runs when permission was already held at construction.
    override fun onPermissionsGranted(requestCode: Int) {
        getLocation()
    }

    override fun onLocationChanged(location: Location) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    // Initializes with a null location in the device meta; it is reached on refused permission, a
    // failed last-location task, no enabled network provider, or a null entry in a location batch.
    private fun callApiWhenLocationNull() {
        val location = Location(" ")
        location.latitude = 0.0
        location.longitude = 0.0
        val deviceMeta = Utils.getDeviceMeta(activity, null, sessionId)
        createEventPresenter?.initializeSdk(productKey, deviceMeta)
    }
}
