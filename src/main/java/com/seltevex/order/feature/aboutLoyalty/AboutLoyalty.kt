/*
 * Uses SplashPresenter and the SplashView contract only to read cached data. onCreate shows the
 * points passed in the intent at once, then asks the presenter for the cached config and profile.
 * The presenter answers through showUserGroupsInView, which fills the level and the list, or
 * through showErrorDialog. The remaining SplashView callbacks are left empty, so nothing here
 * navigates or restarts.
 */
package com.seltevex.order.feature.aboutLoyalty

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltevex.order.R
import com.seltevex.order.feature.shared.adapter.RedeemUserGroupAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.response.CartResponse
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.feature.splash.SplashPresenter
import com.seltevex.order.feature.splash.SplashView
import com.seltevex.order.utils.util.GlobalUtils
import kotlinx.android.synthetic.main.activity_about_loyalty.*

/**
 * The loyalty explanation opened from LoyaltyActivity's progress card: the user's points and level
 * and every loyalty level with its points range, read from the cached config and profile through
 * SplashPresenter.getConfigsResponseFromDb.
 */
class AboutLoyalty : BaseActivity<SplashView, SplashPresenter>(), SplashView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_loyalty)
        setSupportActionBar(toolBar)
        title = getString(R.string.loyalty)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A null intent or a missing "loyaltyPoints" extra falls back to "0" before rounding, so
        // the label is never empty.
        txvLoyaltyPoints?.text = GlobalUtils.roundOff(intent?.getStringExtra("loyaltyPoints") ?: "0")
        rcvUserGroups?.layoutManager = LinearLayoutManager(this)
        // Runs after the layout manager is set, so the adapter attached in the callback can lay
        // out its rows.
        presenter.getConfigsResponseFromDb()
    }

    override fun createPresenter() = SplashPresenter(this)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as back; the item is still passed on to super.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun showUserGroupsInView(configResponse: ConfigResponse, profileResponse: SignUpResponse) {
        txvUserLevel?.text = profileResponse.userLevel
        // A config without userGroup gives an empty list, so the screen shows no rows instead of
        // failing.
        rcvUserGroups?.adapter = RedeemUserGroupAdapter(this, configResponse.userGroup ?: listOf())
    }

    override fun showErrorDialog(errorMsg: String?) {
        // A null message is replaced with a generic text, so the popup is never blank.
        showMessagePop(errorMsg ?: "Something went wrong.")
    }

    // The start-up calls below belong to the launcher; this screen only reads the cached data.
    override fun goToMainActivity() {
    }

    override fun goToMainActivityAndShowCartCount(cartResponse: CartResponse) {
    }

    override fun doOtherApiCalls() {
    }

    override fun restartApp(warehouseTitle: String) {
    }

    override fun showErrorMsgAndReloadApp(msg: String?) {
    }
}
