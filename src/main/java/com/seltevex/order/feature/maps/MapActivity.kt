package com.seltevex.order.feature.maps

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.seltevex.order.R
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import kotlinx.android.synthetic.main.activity_map.*

/**
 * Lets the user pick the location of a new delivery address: DeliveryMapActivity with no address
 * passed in. It starts at the device's last known location when location access is granted,
 * otherwise with no pin, and returns the same extras.
 */
class MapActivity : DeliveryMapActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate, so this title replaces the one the parent sets.
        title = getString(R.string.add_delivery_address)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        // The last known location is only a starting point; a tap on the map moves the pin.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // The location arrives asynchronously, possibly after the user has tapped the map.
            LocationServices.getFusedLocationProviderClient(this).lastLocation.addOnSuccessListener { location ->
                if (location != null && saveLatLng == null)
                    // The saveLatLng == null check keeps a pin the user already placed from being
                    // moved by the late location.
                    placeLocation(LatLng(location.latitude, location.longitude))
            }
        }
    }

    override fun onClick(view: View?) {
        // Only the confirm button is intercepted; every other click goes straight to the parent.
        if (view == btnConfirmAddress) {
            // A new address needs a point, so confirming before one is placed only asks for it.
            if (saveLatLng == null) {
                Toast.makeText(this, getString(R.string.delivery_location_reqd), Toast.LENGTH_SHORT).show()
                return
            }
            // The address field may have been corrected by hand, so its text wins over the
            // geocoded address.
            val typedAddress = edtTitle?.text?.toString()?.trim()
            // Blank or whitespace-only text keeps the geocoded address.
            if (!typedAddress.isNullOrEmpty()) address = typedAddress
        }
        // Runs with the address updated above.
        super.onClick(view)
    }
}
