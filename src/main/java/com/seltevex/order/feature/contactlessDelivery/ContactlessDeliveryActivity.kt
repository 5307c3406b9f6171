/*
 * Shows the static contactless delivery screen: a toolbar with an up arrow, and a step text that
 * includes the app name.
 */
package com.seltevex.order.feature.contactlessDelivery

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.seltevex.order.R
import kotlinx.android.synthetic.main.activity_contact_less_delivery.*

class ContactlessDeliveryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_less_delivery)

        initToolbar()
        setUp()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow acts like the back button, and the call still falls through to super.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.contact_less_delivery_lowercase)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setUp() {
        // The step 5 string takes the app name as its format argument.
        txvEnjoy?.text =
            getString(R.string.contactless_delviery_step_5, getString(R.string.app_name))
    }
}
