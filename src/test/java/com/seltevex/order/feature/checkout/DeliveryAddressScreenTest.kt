/*
 * Robolectric tests that drive the delivery-address screen against the in-process test server.
 * Each test first runs pointAppAtServer. It then seeds a fresh user and addresses through
 * ShopFixtures, signs in, opens DeliveryAddressActivity and waits for the rows to show. After
 * clicking views, it checks the server's shop state. The map screens are never run: the test
 * catches the intent the screen starts and hands back a result with lat, lng and address.
 */
package com.seltevex.order.feature.checkout

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.seltevex.order.AppTestSupport
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.R
import com.seltevex.order.feature.checkout.ShopFixtures.await
import com.seltevex.order.feature.checkout.ShopFixtures.text
import com.seltevex.order.feature.deliveryaddress.DeliveryAddressActivity
import com.seltevex.order.feature.maps.DeliveryMapActivity
import com.seltevex.order.feature.maps.MapActivity
import com.seltevex.order.server.User
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The account's delivery addresses (DeliveryAddressActivity): jobs J1-J6. The map screens need
 * Google Maps tiles, so J6 is covered by the result they hand back (lat, lng, address).
 */
@RunWith(RobolectricTestRunner::class)
class DeliveryAddressScreenTest {
    /**
     * Set only by openAddresses, so addresses() and title() throw if called before it.
     */
    private lateinit var user: User

    @Before
    fun setUp() = AppTestSupport.pointAppAtServer()

    /**
     * Locks server.shop as the fixtures do when writing, and keeps the shop's insertion order, so
     * the first address seeded comes first.
     */
    private fun addresses() = synchronized(server.shop) { server.shop.addresses.filter { it.userId == user.id } }
    /**
     * The screen has three fixed row slots; hidden ones count as nothing, e.g. two addresses give
     * 2 with swlAddressThree GONE.
     */
    private fun rows(activity: Activity) = listOf(R.id.swlAddressOne, R.id.swlAddressTwo, R.id.swlAddressThree)
        .count { activity.findViewById<View>(it).visibility == View.VISIBLE }
    /**
     * single throws if no address, or more than one, has that id; the title is read from the
     * stored JSON.
     */
    private fun title(id: Int) = synchronized(server.shop) { server.shop.addresses.single { it.id == id }.json.get("title").asString }

    /** J1: a user with [titles] as addresses (the first the default) sees them listed. */
    private fun openAddresses(vararg titles: String): DeliveryAddressActivity {
        // Each call makes a new user with an id-based name, so addresses never mix between tests.
        user = ShopFixtures.newUser("j")
        // Only index 0 is seeded with isDefault true.
        titles.forEachIndexed { i, t -> ShopFixtures.newAddress(user, t, i == 0) }
        ShopFixtures.signIn(user)
        val activity = Robolectric.buildActivity(DeliveryAddressActivity::class.java, Intent()).setup().get()
        // Both checks are needed: for ("Home", "Office") it waits for "Home" in the first slot and
        // two visible rows.
        await("the addresses") { text(activity, R.id.txvAddressOneTitle) == titles[0] && rows(activity) == titles.size }
        return activity
    }

    @Test
    fun listAddresses() {
        val activity = openAddresses("Home", "Office")
        assertEquals("Home", text(activity, R.id.txvAddressOneTitle))
        assertEquals("Office", text(activity, R.id.txvAddressTwoTitle))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.swlAddressThree).visibility)
    }

    /** J2 with J6's map result: the picked place is posted as a new address and listed. */
    @Test
    fun addAddress() {
        val activity = openAddresses("Home")
        activity.findViewById<View>(R.id.txvAddDeliveryAddress).performClick()
        activity.findViewById<EditText>(R.id.edtAddressTitle).setText("Gym")
        activity.findViewById<View>(R.id.edtAddressLocation).performClick()
        // The add flow starts MapActivity; this intent is the one the result must answer.
        val map = shadowOf(activity).nextStartedActivity
        assertEquals(MapActivity::class.java.name, map.component!!.className)
        // Delivered to the screen as an activity result; the coordinates are passed as strings, as
        // the stored latitude is later compared.
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK,
            Intent().putExtra("lat", "27.69").putExtra("lng", "85.33").putExtra("address", "Baneshwor").putExtra("fromMapOrList", "fromMap"))
        activity.findViewById<EditText>(R.id.edtCustomerName).setText("Test Gym")
        activity.findViewById<EditText>(R.id.edtPhoneNum).setText("9800000012")
        activity.findViewById<View>(R.id.btnPostDeliveryAddress).performClick()
        // Two rows are Home plus the new Gym.
        await("the new address listed") { rows(activity) == 2 }
        // The new address is found by title, because its id comes from the server.
        val gym = addresses().single { it.json.get("title").asString == "Gym" }.json
        assertEquals("27.69", gym.get("latitude").asString)
        assertEquals("Baneshwor", gym.get("address").asString)
    }

    /** J3 with J6's map result (DeliveryMapActivity for an existing address): the edit is sent as an update. */
    @Test
    fun editAddress() {
        val activity = openAddresses("Home")
        val id = addresses().single().id
        activity.findViewById<View>(R.id.txvEditAddressOne).performClick()
        activity.findViewById<EditText>(R.id.edtAddressTitle).setText("New Home")
        activity.findViewById<View>(R.id.edtAddressLocation).performClick()
        val map = shadowOf(activity).nextStartedActivity
        // Editing an existing address starts DeliveryMapActivity instead, passing the current
        // title.
        assertEquals(DeliveryMapActivity::class.java.name, map.component!!.className)
        assertEquals("Home", map.getStringExtra("deliveryAddressTitle"))
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK,
            Intent().putExtra("lat", "27.68").putExtra("lng", "85.34").putExtra("address", "Patan").putExtra("fromMapOrList", "fromMap"))
        activity.findViewById<View>(R.id.btnPostDeliveryAddress).performClick()
        await("the edited address") { title(id) == "New Home" }
        // Read without the lock, after the await above has already seen the update.
        assertEquals("27.68", server.shop.addresses.single { it.id == id }.json.get("latitude").asString)
        await("the list refreshed") { text(activity, R.id.txvAddressOneTitle) == "New Home" }
    }

    /** J4: the second address becomes the default, the first no longer is. */
    @Test
    fun makeAddressDefault() {
        val activity = openAddresses("Home", "Office")
        // The destructuring relies on addresses() returning Home then Office, as they were seeded.
        val (home, office) = addresses()
        activity.findViewById<View>(R.id.rdbAddressTwo).performClick()
        // Polls the Address object taken before the click, so it passes only when the server
        // changes that object's JSON in place.
        await("the new default") { office.json.get("isDefault").asBoolean }
        assertEquals(false, home.json.get("isDefault").asBoolean)
    }

    /** J5: the swiped row's delete removes that address. */
    @Test
    fun deleteAddress() {
        val activity = openAddresses("Home", "Office")
        val office = addresses()[1].id
        // The delete view is clicked directly; no swipe gesture is run first.
        activity.findViewById<View>(R.id.frlDeleteTwo).performClick()
        await("the address gone") { rows(activity) == 1 }
        assertEquals(listOf("Home"), addresses().map { it.json.get("title").asString })
        // Counts across every user's addresses, so no copy of the id is left anywhere in the shop.
        assertEquals(0, server.shop.addresses.count { it.id == office })
    }
}
