package com.seltevex.order.feature.maps

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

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

/**
 * Lets the user pick the location of a new delivery address. It starts at the device's last known
 * location when location access is granted, otherwise with no pin, and returns the same extras as
 * DeliveryMapActivity: "lat", "lng", "address" and "fromMapOrList" set to "fromMap".
 */
class MapActivity : AppCompatActivity(), OnMapReadyCallback, View.OnClickListener, GoogleMap.OnMapClickListener {

    private var mGoogleMap: GoogleMap? = null
    private var mCurrLocationMarker: Marker? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var saveLatLng: LatLng? = null
    var address: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        initToolbar()
        initListener()
        initMapFragment()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        mGoogleMap?.setOnMapClickListener(this)
        // The last known location is only a starting point; a tap on the map moves the pin.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient?.lastLocation?.addOnSuccessListener { location ->
                if (location != null && saveLatLng == null)
                    placeLocation(LatLng(location.latitude, location.longitude))
            }
        }
    }

    override fun onClick(view: View?) {
        when (view) {
            btnConfirmAddress -> {
                // A new address needs a point, so confirming before one is placed only asks for it.
                if (saveLatLng == null) {
                    Toast.makeText(this, getString(R.string.delivery_location_reqd), Toast.LENGTH_SHORT).show()
                    return
                }
                // The address field may have been corrected by hand, so its text wins over the
                // geocoded address.
                val typedAddress = edtTitle?.text?.toString()?.trim()
                val returnIntent = Intent()
                returnIntent.putExtra("lat", saveLatLng?.latitude?.toString())
                returnIntent.putExtra("lng", saveLatLng?.longitude?.toString())
                returnIntent.putExtra("address", if (typedAddress.isNullOrEmpty()) address else typedAddress)
                returnIntent.putExtra("fromMapOrList", "fromMap")
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home ->
                onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onMapClick(latLng: LatLng) {
        placeLocation(latLng)
    }

    /**
     * Moves the single pin to latLng and fills the address field from the geocoder; on an empty
     * result or IOException the address keeps its previous value.
     */
    private fun placeLocation(latLng: LatLng) {
        mCurrLocationMarker?.remove()
        val gcd = Geocoder(applicationContext, Locale.getDefault())
        try {
            val addresses: List<Address>? = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1)
            if (!addresses.isNullOrEmpty()) {
                address = addresses[0].getAddressLine(0) ?: address
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        saveLatLng = latLng
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.title(address)

        mCurrLocationMarker = mGoogleMap?.addMarker(markerOptions)
        mGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))

        edtTitle?.setText(address)
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.add_delivery_address)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initListener() {
        btnConfirmAddress?.setOnClickListener(this)
    }

    private fun initMapFragment() {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }
}
