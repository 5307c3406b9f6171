/*
 * Lets the user pick a delivery point on a Google map and returns it to the caller as an activity
 * result. Lat, lng and a title arrive as intent extras. When the map is ready, a marker is placed
 * at the given point and geocoded on the spot. Each later tap moves the marker at once and
 * geocodes on a background thread. saveLatLng and address hold the current choice, and the confirm
 * button sends them back as strings with the "fromMap" source tag.
 */
package com.seltevex.order.feature.maps

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.seltevex.order.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.activity_map.*

import java.io.IOException
import java.util.Locale

open class DeliveryMapActivity : AppCompatActivity(), OnMapReadyCallback, View.OnClickListener, GoogleMap.OnMapClickListener {

    private var mGoogleMap: GoogleMap? = null
    private var mCurrLocationMarker: Marker? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * Last placed or tapped point. It stays null until one exists, and while null the confirm
     * result carries null lat and lng.
     */
    protected var saveLatLng: LatLng? = null
    /**
     * The most recent tap, compared on the UI thread to drop geocoder answers that belong to older
     * taps.
     */
    private var pendingTap: LatLng? = null
    private var addressTitle: String? = ""
    /**
     * Current address text, reused as the marker title and kept as is when a lookup finds nothing.
     */
    var address: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Intent data is read before the map is requested, so latitude and longitude are already
        // set when onMapReady checks them.
        getDataFromIntent()
        initListener()
        initMapFragment()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        mGoogleMap?.setOnMapClickListener(this);
        // A starting marker is placed only when both extras are present, and both must parse as
        // doubles.
        if (latitude != null && longitude != null)
            placeLocation(LatLng(latitude!!.toDouble(), longitude!!.toDouble()))
    }

    override fun onClick(view: View?) {
        when (view) {
            btnConfirmAddress -> {
                val returnIntent = Intent()
                returnIntent.putExtra("lat", saveLatLng?.latitude?.toString())
                returnIntent.putExtra("lng", saveLatLng?.longitude?.toString())
                returnIntent.putExtra("address", address)
                returnIntent.putExtra("fromMapOrList", "fromMap")
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home is handled as back, and the item is still passed on to the superclass.
            android.R.id.home ->
                onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Method to place location
     * @param latLng LatLng
     */
    fun placeLocation(latLng: LatLng) {
        // Unlike in onMapClick, the geocoder call here runs on the calling thread. The old marker
        // is removed first so only one marker stays on the map.
        mCurrLocationMarker?.remove()
        // On no result, address keeps its previous value, which then becomes the marker title and
        // text.
        addressAt(latLng)?.let { address = it }
        saveLatLng = latLng
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.title(address)

        mCurrLocationMarker = mGoogleMap?.addMarker(markerOptions)
        mGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
        
        edtTitle?.setText(address)
    }

    /**
     * Method to init tool bar
     */
    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = addressTitle
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Method to get intent data
     */
    private fun getDataFromIntent() {
        latitude = intent?.getStringExtra("lat")
        addressTitle = intent?.getStringExtra("deliveryAddressTitle")
        longitude = intent?.getStringExtra("lng")
        // The title extra seeds both the address field and, through initToolbar, the activity
        // title.
        edtTitle?.setText(addressTitle)
        initToolbar()
    }

    private fun initListener() {
        btnConfirmAddress?.setOnClickListener(this)
    }

    /**
     * Method to initialise map
     */
    private fun initMapFragment() {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    override fun onMapClick(latLng: LatLng) {
        if (mCurrLocationMarker != null) {
            if (mCurrLocationMarker != null) {
                mCurrLocationMarker!!.remove()
            }
        }
        // pendingTap is set before the lookup thread starts so that its result can be matched to
        // this tap.
        pendingTap = latLng
        saveLatLng = latLng
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        // Until the lookup returns, the new marker carries the previous address as its title.
        markerOptions.title(address)

        mCurrLocationMarker = mGoogleMap?.addMarker(markerOptions)
        mGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
        // The address is looked up off the main thread and shown when it arrives, unless another
        // tap came since.
        Thread {
            val found = addressAt(latLng)
            runOnUiThread {
                if (pendingTap != latLng) return@runOnUiThread
                found?.let { address = it }
                mCurrLocationMarker?.title = address
                edtTitle?.setText(address)
            }
        }.start()
    }

    /** The first address line the geocoder gives for [latLng] (at most one result asked), or null. */
    private fun addressAt(latLng: LatLng): String? = try {
        // Only one result is requested. A null or empty list, or an IOException such as a network
        // failure, gives null.
        Geocoder(applicationContext, Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1)
            ?.firstOrNull()?.getAddressLine(0)
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}
