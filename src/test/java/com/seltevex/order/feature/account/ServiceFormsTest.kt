/*
 * Fills in and submits the franchise, catering and meal-box forms against the test server and
 * checks the JSON body the server records for each. setUp gives warehouse 1 a contact number and
 * only then saves the config, so the success panel can show that number. Each test types into the
 * form, clicks its options and calls submit, which clicks the button, waits for the success panel
 * and returns the single new submission for field checks. No user logs in for these forms.
 */
package com.seltevex.order.feature.account

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.seltevex.order.AppTestSupport.pointAppAtServer
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.R
import com.seltevex.order.feature.catering.CateringActivity
import com.seltevex.order.feature.checkout.ShopFixtures
import com.seltevex.order.feature.contactlessDelivery.ContactlessDeliveryActivity
import com.seltevex.order.feature.franchise.FranchiseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The service forms: franchise (K1), catering (K2), meal box (K3), and the contactless-delivery page (K4). */
@RunWith(RobolectricTestRunner::class)
class ServiceFormsTest {
    @Before
    fun setUp() {
        pointAppAtServer()
        // The success panel names the city's contact number, read from the saved config
        synchronized(server.shop) { server.shop.warehouses.first { it.get("id").asInt == 1 }.addProperty("contactNo", "01-4000000") }
        // Saved after the contact number is added, so the stored config already holds it.
        AccountFixtures.saveConfig()
    }

    /**
     * Sets an EditText's text as if the user had typed it.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Fills the four contact fields that each form shares.
     */
    private fun Activity.fillContact() {
        type(R.id.edtFirstName, "Hari")
        type(R.id.edtLastName, "Karki")
        type(R.id.edtEmail, "hari@example.com")
        type(R.id.edtContactNum, "9811111111")
    }

    /** Submits and waits for the success panel; the body the server got for [kind]. */
    private fun submit(activity: Activity, kind: String): com.google.gson.JsonObject {
        // The submission count before the click, so exactly one new submission can be picked out
        // afterwards.
        val sent = server.shop.submissions.size
        activity.findViewById<View>(R.id.btnSubmitForm).performClick()
        ShopFixtures.await("the success panel") { activity.findViewById<View>(R.id.rllFormSucces).visibility == View.VISIBLE }
        // The submit row is hidden once the success panel shows.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rllSubmit).visibility)
        // single() fails if the click produced no submission or more than one.
        val (got, body) = synchronized(server.shop) { server.shop.submissions.drop(sent).single() }
        assertEquals(kind, got)
        // Every form is sent for warehouse 1, the one given a contact number in setUp.
        assertEquals(1, body.get("warehouseId").asInt)
        return body
    }

    @Test
    fun franchiseEnquiryIsPosted() {
        val activity = Robolectric.buildActivity(FranchiseActivity::class.java).setup().get()
        activity.fillContact()
        activity.type(R.id.edtFranchiseLocation, "Pokhara")
        activity.findViewById<View>(R.id.chbMaster).performClick()
        // a second type replaces the first: the buttons act as one group
        activity.findViewById<View>(R.id.chbSingleUnit).performClick()
        assertFalse(activity.findViewById<CompoundButton>(R.id.chbMaster).isChecked)
        // Set straight on the box rather than clicked, so no click listener of its own takes part.
        activity.findViewById<CompoundButton>(R.id.chbPreviouslyAgreed).isChecked = true
        val body = submit(activity, "franchise")
        assertEquals("single unit", body.get("franchise_type").asString)
        // The flag is sent as the string "true" and not a JSON boolean.
        assertEquals("true", body.get("previously_applied").asString)
        assertEquals("Pokhara", body.get("address").asString)
        assertEquals("Hari", body.get("firstName").asString)
    }

    @Test
    fun cateringRequestIsPostedWithThePickedDate() {
        val activity = Robolectric.buildActivity(CateringActivity::class.java,
            Intent().putExtra("serviceType", "Catering")).setup().get()
        activity.fillContact()
        activity.type(R.id.edtEventName, "Wedding")
        activity.findViewById<View>(R.id.edtEventDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from 0, so month 0 is January, and the body below holds
        // "2031-1-15" without zero padding.
        picker.updateDate(2031, 0, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the date listener queued on the main thread, so the date field is filled before
        // submitting.
        shadowOf(Looper.getMainLooper()).idle()
        activity.type(R.id.edtLocation, "Baneshwor")
        activity.type(R.id.edtGuestCountAdult, "40")
        activity.type(R.id.edtGuestCountChild, "5")
        activity.findViewById<View>(R.id.chbFemale).performClick()
        activity.findViewById<View>(R.id.chbNepali).performClick()
        // Nepali is clicked before Indian, yet the body reads "indian,nepali", so the menu order
        // does not follow click order.
        activity.findViewById<View>(R.id.chbIndian).performClick()
        val body = submit(activity, "catering")
        assertEquals("2031-1-15", body.get("date").asString)
        assertEquals("Female", body.get("gender").asString)
        assertEquals("indian,nepali", body.get("cateringMenu").asString)
        assertEquals(40, body.getAsJsonObject("noOfGuest").get("adult").asInt)
        // The enquiry line is the for_enquiry string filled in with the number saved in setUp.
        assertEquals(activity.getString(R.string.for_enquiry, "01-4000000"),
            activity.findViewById<TextView>(R.id.txvFormSubmitEnquiry).text.toString())

        // K4 has no logic: its one line names the app
        val contactless = Robolectric.buildActivity(ContactlessDeliveryActivity::class.java).setup().get()
        assertEquals("Enjoy your order from Order!", contactless.findViewById<TextView>(R.id.txvEnjoy).text.toString())
    }

    @Test
    fun mealBoxRequestIsPostedWithTheBoxCounts() {
        val activity = Robolectric.buildActivity(CateringActivity::class.java,
            Intent().putExtra("serviceType", "Meal Box")).setup().get()
        // The "Meal Box" service type shows the meal box section on the same activity.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rllMealBoxService).visibility)
        activity.fillContact()
        activity.type(R.id.edtDeliveryLocation, "Lazimpat")
        // The date and time are typed in as text and sent on unchanged, as the body check below
        // shows for the time.
        activity.type(R.id.edtMealboxDeliveryDate, "2031-2-1")
        activity.type(R.id.edtMealboxDeliveryTime, "12:30:00")
        activity.type(R.id.edtVeg, "3")
        activity.type(R.id.edtKidsMeal, "2")
        activity.type(R.id.edtMealNote, "No onions")
        val body = submit(activity, "meal-box")
        val boxes = body.getAsJsonObject("boxMenu")
        // The non-veg count is never typed, and it is sent as 0.
        assertEquals(listOf(3, 0, 2), listOf("veg", "nonVeg", "kidsMeal").map { boxes.get(it).asInt })
        assertEquals("Lazimpat", body.get("deliveryLocation").asString)
        assertEquals("12:30:00", body.get("deliveryTime").asString)
        assertEquals("No onions", body.get("comment").asString)
    }
}
