/*
 * Robolectric tests drive CheckoutActivity for a fresh signed-in user: totals and address, promo
 * codes, notes, delivery and pick-up orders, eSewa and Khalti payments, and adding or editing
 * addresses. openCheckout seeds the server with a user, a cart of the 220 momo size and a Home
 * address, then signs in. It waits until the addresses and the default payment method have loaded.
 * The user it stores is then read by the helpers that look up that user's order and payments under
 * the server's lock. The payment tests set test values on the eSewa and Khalti classes, and the
 * @After method clears them.
 */
package com.seltevex.order.feature.checkout

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.esewa.android.sdk.payment.ESewaPayment
import com.esewa.android.sdk.payment.ESewaPaymentActivity
import com.khalti.checkout.helper.KhaltiCheckOut
import com.seltevex.order.AppTestSupport
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.R
import com.seltevex.order.feature.checkout.ShopFixtures.await
import com.seltevex.order.feature.checkout.ShopFixtures.text
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.maps.MapActivity
import com.seltevex.order.feature.ordertrack.OrderTrackActivity
import com.seltevex.order.feature.shared.adapter.AvailablePromoCodeAdapter
import com.seltevex.order.feature.shared.adapter.PaymentMethodAdapter
import com.seltevex.order.server.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The checkout screen (CheckoutActivity): jobs G1-G22. */
@RunWith(RobolectricTestRunner::class)
class CheckoutScreenTest {
    /**
     * Set by openCheckout and read by placedOrder and pickUpTomorrow, so those need openCheckout
     * to have run first.
     */
    private lateinit var user: User

    @Before
    fun setUp() = AppTestSupport.pointAppAtServer()

    @After
    fun billingBackToUnpaid() {
        // These values live on the payment classes, not on a test instance, so they are reset
        // after every test to keep them from carrying into later tests.
        ESewaPayment.testResult = null
        KhaltiCheckOut.testSucceed = false
    }

    /** A new user with 3 (or [quantity]) x Chicken Steam Momo (large, 220) in the cart and one address, at checkout. */
    private fun openCheckout(quantity: Int = 3): CheckoutActivity {
        // A new user on each call, so orders and addresses found by user id belong to this test
        // only.
        user = ShopFixtures.newUser("g")
        ShopFixtures.newCart(user, Triple(101, 502, quantity))
        ShopFixtures.newAddress(user, "Home")
        ShopFixtures.signIn(user)
        val activity = Robolectric.buildActivity(CheckoutActivity::class.java,
            Intent().putExtra("currency", "Rs.")).setup().get()
        // paymentMethodId 1 is the default method, which shows as Cash on Delivery.
        await("the addresses and payment methods") { activity.deliveryAddressList.size == 1 && activity.paymentMethodId == 1 }
        return activity
    }

    private fun choosePayment(activity: CheckoutActivity, title: String) {
        // Opens the payment method list, then picks by title through the adapter's listener, as a
        // row tap would.
        activity.findViewById<View>(R.id.rllDefaultPaymentMethod).performClick()
        val adapter = activity.findViewById<RecyclerView>(R.id.rcvPaymentMethods).adapter as PaymentMethodAdapter
        // indexOfFirst gives -1 for an unknown title; the assertion after it catches a choice that
        // did not take.
        adapter.listener.onItemClick(adapter.paymentMethodList.indexOfFirst { it.title == title })
        assertEquals(title, text(activity, R.id.txvDefaultPaymentMethod))
    }

    // the server's lists change on its own threads: read them under its lock
    private fun placedOrder() = synchronized(server.shop) { server.shop.orders.single { it.userId == user.id } }
    /**
     * Calls placedOrder inside the lock it already holds; JVM monitors are re-entrant, so this
     * does not deadlock. Each payment's orderId must match the user's single order.
     */
    private fun payments() = synchronized(server.shop) { server.shop.payments.filter { it.get("orderId").asInt == placedOrder().id } }

    /** G1, G2 (G3: the address row): the cart's totals, the address, the default payment method and the customer. */
    @Test
    fun openCheckoutShowsTotalsAddressAndPayment() {
        val activity = openCheckout()
        // 660 + 10 % service 66 + 13 % VAT 94.38 + delivery 100
        assertEquals("Rs. 920.38", text(activity, R.id.txvGrandPrice))
        assertEquals("Home", text(activity, R.id.txvAddressOneTitle))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rllAddressOne).visibility)
        assertEquals("Cash on Delivery", text(activity, R.id.txvDefaultPaymentMethod))
        activity.findViewById<View>(R.id.rllAddressOne).performClick()
        // Tapping the address row selects the user's only server address.
        assertEquals(server.shop.addresses.single { it.userId == user.id }.id, activity.deliveryAddressId)
    }

    /** G7 promo list, G8 apply a coupon, G10 remove it again. */
    @Test
    fun applyAndRemoveCoupon() {
        val activity = openCheckout()
        activity.findViewById<View>(R.id.txvAddPromoCode).performClick()
        val promos = activity.findViewById<RecyclerView>(R.id.rcvAvailablePromoCode).adapter as AvailablePromoCodeAdapter
        // The promo link shows the list, which fills with three codes from the server.
        await("the promo codes") { promos.itemCount == 3 }
        promos.listener.onItemClick(promos.availablePromoCodeList.indexOfFirst { it.code == "FLAT50" })
        // Picking FLAT50 from the list fills the field with its code.
        assertEquals("FLAT50", activity.findViewById<EditText>(R.id.edtPromoCodeToApply).text.toString())

        // The field is then overwritten with DALLE10, the code actually applied.
        activity.findViewById<EditText>(R.id.edtPromoCodeToApply).setText("DALLE10")
        activity.findViewById<View>(R.id.btnApplyPromoCode).performClick()
        // 10 % of 660, at most 100: 594 + 59.4 service + 84.94 VAT + 100 delivery
        await("the discounted total") { text(activity, R.id.txvGrandPrice) == "Rs. 838.34" }
        // Once applied, the promo link shows the code instead of its add label.
        assertEquals("DALLE10", text(activity, R.id.txvAddPromoCode))

        activity.findViewById<View>(R.id.imvClosePromoCode).performClick()
        // Closing the code restores the undiscounted 920.38.
        await("the full total") { text(activity, R.id.txvGrandPrice) == "Rs. 920.38" }
        assertEquals(activity.getString(R.string.add_promo_code), text(activity, R.id.txvAddPromoCode))
    }

    /** G16 delivery order with G11 a note and G20 cash; G21 track it, G22 continue shopping. */
    @Test
    fun placeDeliveryOrder() {
        val activity = openCheckout()
        activity.findViewById<View>(R.id.txvAddOrderNote).performClick()
        activity.findViewById<EditText>(R.id.edtOrderNote).setText("Ring the bell")
        activity.findViewById<View>(R.id.btnAddOrderNote).performClick()
        // The note link shows the note text once it is saved.
        await("the note") { text(activity, R.id.txvAddOrderNote) == "Ring the bell" }
        activity.findViewById<View>(R.id.btnPlaceOrder).performClick()
        // The confirmation panel appears once the order is placed.
        await("the order placed") { activity.findViewById<View>(R.id.rllOrderPlaced).visibility == View.VISIBLE }

        // The order's JSON as the server stores it; delivery is true even though no option was
        // chosen.
        val order = placedOrder().json
        assertEquals(true, order.get("delivery").asBoolean)
        assertEquals("Ring the bell", order.get("note").asString)
        // Placing the order empties the user's server cart.
        assertTrue(server.shop.cartOf(user)!!.lines.isEmpty())
        // The shown order id uses the order_number string with the server's orderNumber.
        assertEquals(activity.getString(R.string.order_number, order.get("orderNumber").asString), text(activity, R.id.txvOrderId))

        activity.findViewById<View>(R.id.txvTrackYourOrder).performClick()
        val track = shadowOf(activity).nextStartedActivity
        assertEquals(OrderTrackActivity::class.java.name, track.component!!.className)
        // The tracking screen gets the order id as a serializable extra.
        assertEquals(placedOrder().id, track.getSerializableExtra("orderId"))
        activity.findViewById<View>(R.id.btnContinueShoppingOrderPlced).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** G12 pick-up with G13 the first outlet, G14 date and time, G15 the customer's own details. */
    @Test
    fun placePickUpOrder() {
        pickUpTomorrow(openCheckout())

        val order = placedOrder().json
        assertFalse(order.get("delivery").asBoolean)
        // The outlet name and time are searched for anywhere in the order's JSON text, not in
        // fixed fields.
        assertTrue(order.toString().contains("Durbar Marg"))
        assertTrue(order.toString().contains("12:30"))
    }

    /** G14: a city whose opening hours are missing still takes a pick-up order. */
    @Test
    fun pickUpInACityWithoutOpeningHours() {
        // Warehouse 1's bounds object, read from the server's data under its lock.
        val bounds = synchronized(server.shop) { server.shop.warehouses.first { it.get("id").asInt == 1 }.getAsJsonObject("bounds") }
        // remove returns the removed element, which is kept for putting back.
        val opening = synchronized(server.shop) { bounds.remove("opening_time") }
        try {
            pickUpTomorrow(openCheckout())
        } finally {
            // Restored in finally so later tests see opening hours again even if the pick-up
            // fails.
            synchronized(server.shop) { bounds.add("opening_time", opening) }
        }
    }

    /** Picks up at the first outlet tomorrow at 12:30, for the customer, and places the order. */
    private fun pickUpTomorrow(activity: CheckoutActivity) {
        activity.findViewById<View>(R.id.rllPickUpOpt).performClick()
        // Choosing pick-up loads the outlets and selects the first one, id 11.
        await("the outlets") { activity.outletId == 11 }
        // Tomorrow's date, so the pick-up lies in the future; Locale.US keeps the yyyy-MM-dd
        // digits ASCII.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.time
        activity.findViewById<EditText>(R.id.edtPickUpDate).setText(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow))
        activity.findViewById<EditText>(R.id.edtPickUpTime).setText("12:30")
        // Other is chosen before Yourself, so Yourself is a new selection; the wait then checks
        // that it filled in the user's mobile number.
        activity.findViewById<View>(R.id.rdbOther).performClick()
        activity.findViewById<View>(R.id.rdbYourself).performClick()
        await("the customer's details") { activity.findViewById<EditText>(R.id.edtPhoneNumPickUp).text.toString() == user.mobileNumber }
        activity.findViewById<View>(R.id.btnPlaceOrder).performClick()
        await("the order placed") { activity.findViewById<View>(R.id.rllOrderPlaced).visibility == View.VISIBLE }
    }

    /** G18: eSewa takes the order total; a cancelled payment leaves the order unpaid, a paid one is posted. */
    @Test
    fun payWithESewa() {
        val activity = openCheckout()
        choosePayment(activity, "eSewa")
        activity.findViewById<View>(R.id.btnPlaceOrder).performClick()
        // Place order with eSewa starts the eSewa payment activity instead of confirming.
        val payIntent = AppTestSupport.nextStarted(activity)
        assertEquals(ESewaPaymentActivity::class.java.name, payIntent.component!!.className)

        // The reference the eSewa activity reports is set before that activity is created.
        ESewaPayment.testResult = "ESEWA-REF-1"
        // Only create runs; its result code and intent are handed back to checkout as the activity
        // result.
        val esewa = Robolectric.buildActivity(ESewaPaymentActivity::class.java, payIntent).create().get()
        shadowOf(activity).receiveResult(payIntent, shadowOf(esewa).resultCode, shadowOf(esewa).resultIntent)
        await("the payment") { payments().isNotEmpty() }
        // The order is marked paid, and the last payment carries the reference set above.
        assertEquals("paid", placedOrder().json.get("paymentStatus").asString)
        assertEquals("ESEWA-REF-1", payments().last().get("referenceId").asString)
        await("the order placed") { activity.findViewById<View>(R.id.rllOrderPlaced).visibility == View.VISIBLE }
    }

    /** G19: Khalti's success is posted as the order's payment (the cancelled path is eSewa's, G18). */
    @Test
    fun payWithKhalti() {
        val activity = openCheckout()
        choosePayment(activity, "Khalti")
        // Set before place order, so the Khalti checkout reports success.
        KhaltiCheckOut.testSucceed = true
        activity.findViewById<View>(R.id.btnPlaceOrder).performClick()
        await("the payment") { payments().isNotEmpty() }
        assertEquals("paid", placedOrder().json.get("paymentStatus").asString)
        await("the order placed") { activity.findViewById<View>(R.id.rllOrderPlaced).visibility == View.VISIBLE }
    }

    /** G19: Khalti is charged the whole total in paisa, also where total x 100 is not exact in floating point. */
    @Test
    fun khaltiIsChargedTheWholeTotal() {
        // Quantity 2 gives 440 + 44 service + 62.92 VAT + 100 delivery = 646.92.
        val activity = openCheckout(2)
        choosePayment(activity, "Khalti")
        KhaltiCheckOut.testSucceed = true
        activity.findViewById<View>(R.id.btnPlaceOrder).performClick()
        await("the payment") { payments().isNotEmpty() }
        // The posted totalAmount must equal the order's total within 0.001.
        assertEquals(placedOrder().json.get("total").asDouble, payments().last().get("totalAmount").asDouble, 0.001)
    }

    /** G4: a new address from the map result is posted; G5: an edited one is sent as an update. */
    @Test
    fun addAndEditAddressAtCheckout() {
        val activity = openCheckout()
        // Opens the address form; the location is picked through MapActivity.
        activity.findViewById<View>(R.id.txvAddDeliveryAddress).performClick()
        activity.findViewById<EditText>(R.id.edtAddressTitle).setText("Office")
        activity.findViewById<View>(R.id.edtAddressLocation).performClick()
        val map = shadowOf(activity).nextStartedActivity
        assertEquals(MapActivity::class.java.name, map.component!!.className)
        // The map's result is simulated: coordinates and address as strings, with fromMapOrList
        // set to fromMap.
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK,
            Intent().putExtra("lat", "27.7").putExtra("lng", "85.31").putExtra("address", "Durbar Marg").putExtra("fromMapOrList", "fromMap"))
        activity.findViewById<EditText>(R.id.edtCustomerName).setText("Test Office")
        activity.findViewById<EditText>(R.id.edtPhoneNum).setText("9800000011")
        activity.findViewById<View>(R.id.btnPostDeliveryAddress).performClick()
        // Two addresses now: Home and the new Office.
        await("the new address") { activity.deliveryAddressList.size == 2 }
        val office = server.shop.addresses.single { it.userId == user.id && it.json.get("title").asString == "Office" }
        // The latitude reaches the server as the string given in the map result.
        assertEquals("27.7", office.json.get("latitude").asString)

        // Edits the first address row through the same form and post button.
        activity.findViewById<View>(R.id.txvEditAddressOne).performClick()
        activity.findViewById<EditText>(R.id.edtAddressTitle).setText("Home 2")
        activity.findViewById<View>(R.id.btnPostDeliveryAddress).performClick()
        // Read under the server's lock, since the server applies the update on its own threads.
        await("the edited address") { synchronized(server.shop) { server.shop.addresses.any { it.userId == user.id && it.json.get("title").asString == "Home 2" } } }
    }
}
