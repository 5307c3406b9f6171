package com.seltevex.order.feature.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.seltevex.order.R
import com.seltevex.order.feature.loading.LoadingActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.constants.BundleConstants
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.customviews.CustomDialog

import kotlinx.android.synthetic.main.activity_splash.*

/**
 * Launcher. On the first launch the warehouse closest to the device is looked up, then configs,
 * products and the cart (plus the profile when logged in) are loaded before MainActivity opens
 * through LoadingActivity.
 */
class SplashActivity : BaseActivity<SplashView, SplashPresenter>(), SplashView {

    // A fresh instance keeps the field non-null. onCreate swaps in the shared one before any call
    // uses it.
    var eventLogs: EventLogs = EventLogs()

    override fun createPresenter(): SplashPresenter {
        return SplashPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // This must come before the lookup or the loading calls, because both pass eventLogs on.
        eventLogs = EventLogs.getInstance()
        // The pop-up banner is offered once per cold start; MainActivity clears the flag when it
        // shows it.
        PreferenceUtils.saveShowPopupBanner(this, true)

        // After the first launch the stored warehouse id is reused and no location is read.
        if (PreferenceUtils.isFirstLaunch(this)) {
            getClosestWarehouse()
        } else {
            doOtherApiCalls()
        }
    }

    /**
     * With a location fix the closest warehouse is asked for. Without one the lookup is skipped
     * the way a failed lookup ends: warehouse id 0, so the config step takes the first listed
     * warehouse.
     */
    private fun getClosestWarehouse() {
        val location = getLastKnownLocation()
        if (location != null) {
            // This branch saves neither the warehouse id nor the first-launch flag.
            // doOtherApiCalls follows once the lookup ends.
            presenter.getClosestLocationWarehouse(location.latitude.toString(), location.longitude.toString())
        } else {
            PreferenceUtils.saveWarehouseId(0, this)
            // Cleared here so that the next launch skips the lookup, even though no fix was found.
            PreferenceUtils.saveIsFirstLaunch(this, false)
            doOtherApiCalls()
        }
    }

    /**
     * The newest last known fix of the enabled providers, or null when location is not permitted.
     */
    @SuppressLint("MissingPermission")
    private fun getLastKnownLocation(): Location? {
        // Either permission is enough. With coarse only, the fix may be rougher.
        val permitted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
        if (!permitted) return null
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        // Only enabled providers are used, and those with no cached fix are dropped; the most
        // recent fix wins. No fresh fix is requested, so the result can be old or null.
        return locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
    }

    override fun doOtherApiCalls() {
        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(this)
        // Only a true status counts as logged in.
        if (PreferenceUtils.getLoggedInStatus(this) == true) {
            presenter.getCartAndProdAndSiteConfigs(warehouseId, 1, eventLogs, this, txvSplash)
        } else {
            presenter.getAllProductsAndSiteConfigs("", warehouseId, 1, eventLogs, this, txvSplash)
        }
    }

    override fun goToMainActivity() {
        openMainActivity(null)
    }

    override fun goToMainActivityAndShowCartCount(cartResponse: CartResponse) {
        // The count is the number of cart entries, not units. A null list counts as 0.
        PreferenceUtils.saveCartCount(cartResponse.cartProducts?.size ?: 0, this)
        openMainActivity(cartResponse)
    }

    /**
     * Called by UpdateFragment when the update is skipped; the cart it was given may be null.
     */
    fun goToMainAfterUpdate(cartResponse: CartResponse?) {
        openMainActivity(cartResponse)
    }

    /**
     * MainActivity is reached through LoadingActivity, which also loads the home sections that
     * MainActivity reads from the database, and hands the cart on in the "cartResponse" extra that
     * seeds MainActivity's cart badge.
     */
    private fun openMainActivity(cartResponse: CartResponse?) {
        val intent = Intent(this, LoadingActivity::class.java)
        intent.putExtra(BundleConstants.cartResponse, cartResponse)
        intent.putExtra(BundleConstants.fromActivity, "SplashActivity")
        startActivity(intent)
        // Finishing here means back from the next screen does not return to the splash.
        finish()
    }

    /**
     * The title and a zeroed cart count are saved after the reload is requested, as in
     * LoadingActivity.
     */
    override fun restartApp(warehouseTitle: String) {
        reloadApplication(false)
        PreferenceUtils.saveWarehouseTitle(warehouseTitle, this)
        PreferenceUtils.saveCartCount(0, this)
    }

    override fun showErrorMsgAndReloadApp(msg: String?) {
        // A null message falls back to a generic text. OK reloads the app.
        CustomDialog.showMessagePop(this, msg ?: "Something went wrong.", object : DialogListener {
            override fun onOkClicked() {
                reloadApplication(false)
            }
        })
    }

    /**
     * The splash screen shows no user groups.
     */
    override fun showUserGroupsInView(configResponse: ConfigResponse, profileResponse: SignUpResponse) {
    }

    override fun showErrorDialog(errorMsg: String?) {
        // The error is only toasted, and the splash does not move on from here.
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
    }
}
