/*
 * Robolectric tests cover two paths that cross screens. In the first, ScannerActivity reads a
 * voucher QR and returns it into the checkout promo field; in the second, OrderActivity's cart
 * opens product detail sheets. The scanner test chains the activities by hand: it takes the intent
 * checkout started for a result and builds the scanner from it. It then feeds the scanner a
 * decoded result and passes the scanner's result code and intent back to checkout. The cart test
 * opens the sheet once from a cart row and once from a suggested offer, and waits for the tagged
 * ProductDetailFragment to show the right product.
 */
package com.seltevex.order.feature.checkout

import android.Manifest
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.seltevex.order.AppTestSupport
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.R
import com.seltevex.order.feature.catalogue.CatalogueFixtures
import com.seltevex.order.feature.checkout.ShopFixtures.await
import com.seltevex.order.feature.order.OrderActivity
import com.seltevex.order.feature.productdetail.ProductDetailFragment
import com.seltevex.order.feature.scanner.ScannerActivity
import com.seltevex.order.utils.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A voucher QR scanned into the promo field (G9), and the product sheet from the cart (D27). */
@RunWith(RobolectricTestRunner::class)
class CartExtrasTest {
    /**
     * Runs before each test so the app's requests reach the test server.
     */
    @Before
    fun setUp() = AppTestSupport.pointAppAtServer()

    /** The camera can't run here: the scanner is handed a decoded QR, as zxing hands it over, and its result goes back to checkout. */
    @Test
    fun scannedVoucherFillsThePromoField() {
        val user = ShopFixtures.newUser("g9")
        // Three of product 101 at price id 502, the 220 size: 660 before charges.
        ShopFixtures.newCart(user, Triple(101, 502, 3))
        ShopFixtures.newAddress(user, "Home")
        ShopFixtures.signIn(user)
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, Intent().putExtra("currency", "Rs.")).setup().get()
        // Checkout is ready once the one address has loaded and payment method 1 is selected.
        await("the addresses and payment methods") { checkout.deliveryAddressList.size == 1 && checkout.paymentMethodId == 1 }
        checkout.findViewById<View>(R.id.txvAddPromoCode).performClick()
        // a tap on the camera icon at the field's right end
        val field = checkout.findViewById<EditText>(R.id.edtPromoCodeToApply)
        // Only an ACTION_UP is dispatched, at x equal to the field's right coordinate and y 1; the
        // next lines check that this started the scanner.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.right.toFloat(), 1f, 0))
        // The started intent is kept: it builds the scanner and later routes the scanner's result
        // back.
        val scan = shadowOf(checkout).nextStartedActivityForResult
        assertEquals(ScannerActivity::class.java.name, scan.intent.component!!.className)

        // Granted before the scanner is built, so the scanner's camera permission checks find it
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, scan.intent).setup().get()
        // Result is zxing's decoded-barcode type; its raw bytes and result points are left null
        // here.
        scanner.handleResult(Result("DALLE10", null, null, BarcodeFormat.QR_CODE))
        // The scanner shows a dialog for the code, and its OK button is what finishes the scanner,
        // as the next line checks.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        assertTrue(scanner.isFinishing)
        // Checkout receives the scanner's own result code and intent against the intent it
        // started.
        shadowOf(checkout).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals("DALLE10", field.text.toString())
        // and it applies as a typed code does (G8)
        checkout.findViewById<View>(R.id.btnApplyPromoCode).performClick()
        // Same total as typing DALLE10: 10 % off 660 gives 594, plus 59.4 service, 84.94 VAT and
        // 100 delivery.
        await("the discounted total") { ShopFixtures.text(checkout, R.id.txvGrandPrice) == "Rs. 838.34" }
    }

    @Test
    fun cartItemAndSuggestedOfferOpenTheProductSheet() {
        // A guest cart with two of 101 at price id 501; its number is saved as the app's cart
        // number before the screen opens.
        val cart = ShopFixtures.newCart(null, Triple(101, 501, 2))
        PreferenceUtils.saveCartNumberToPreference(app, cart.cartNumber)
        ShopFixtures.signIn(null)
        val activity = Robolectric.buildActivity(OrderActivity::class.java, Intent()).setup().get()
        await("the cart row") { activity.cartProductList.size == 1 }
        // Null while no sheet is shown; the cast throws if the tag holds another fragment type.
        fun sheet() = activity.supportFragmentManager.findFragmentByTag("productDetailFragment") as ProductDetailFragment?
        val list = activity.findViewById<RecyclerView>(R.id.rcvMyOrder)
        CatalogueFixtures.layOut(list)
        // The row's product name is the tap target that opens the sheet.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.txvCartItemName).performClick()
        await("the product sheet") { sheet()?.product?.title == "Chicken Steam Momo" }
        // The sheet is shown through the activity's bottom sheet, which must end up expanded.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.productDetailSheetBehavior.state)

        // the offers row's adapter calls onItemClick with the offer's position
        await("the suggested offers") { activity.cartReArranged.any { it.offerResponse?.data?.isNotEmpty() == true } }
        // Index 1 of the offers row's data, matching the position passed to onItemClick next; the
        // !! fails if the row has no offer list.
        val offer = activity.cartReArranged.first { it.type == "offerType" }.offerResponse!!.data!![1]
        activity.onItemClick(1)
        // Both the productId argument and the loaded title must match the offer, so the sheet now
        // shows the offer and not the cart item.
        await("the offer's sheet") { sheet()?.arguments?.getInt("productId") == offer.id && sheet()?.product?.title == offer.title }
    }
}
