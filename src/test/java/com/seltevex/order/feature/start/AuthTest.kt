/*
 * Robolectric tests cover login from the main screen's bottom sheet, sign-up and password reset,
 * each driven through the screens' own views against the test server. setUp points the app at the
 * server and marks the cities as not all inactive. type() fills views by id. Each test then checks
 * the result in the server's shop, its request log, the preferences, the Room database or the
 * Firebase database. The login test depends on a guest cart being set up first, so that the login
 * can hand that cart over to the user.
 */
package com.seltevex.order.feature.start

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.database.FirebaseDatabase
import com.seltevex.order.AppTestSupport
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.R
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.catalogue.CatalogueFixtures
import com.seltevex.order.AppTestSupport.await
import com.seltevex.order.AppTestSupport.nextStarted
import com.seltevex.order.feature.checkout.ShopFixtures
import com.seltevex.order.feature.checkout.ShopFixtures.await
import com.seltevex.order.feature.forgotpassword.ForgotPasswordActivity
import com.seltevex.order.feature.loading.LoadingActivity
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.shared.model.request.LoginRequest
import com.seltevex.order.feature.signup.SignUpActivity
import com.seltevex.order.feature.webview.WebViewActivity
import com.seltevex.order.utils.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Logging in from the main screen's sheet (B1) and what follows it (A16), sign-up (B4, B5), forgotten password (B6, B7). */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @Before
    fun setUp() {
        AppTestSupport.pointAppAtServer()
        PreferenceUtils.saveAllWarehouseInactive(app, false)
    }

    /**
     * Each pair holds a view id and its text. The views are looked up as TextView, which also
     * covers EditText fields.
     */
    private fun type(screen: android.app.Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> screen.findViewById<TextView>(id).text = text }

    /**
     * B1 + A16: the guest's cart passes to the user, the profile is read and the device is
     * registered under the user; then the app reloads through the loading screen.
     */
    @Test
    fun loginFromTheSheetTakesOverTheCartAndRegistersTheDevice() {
        val user = ShopFixtures.newUser("b1")
        // The cart has no owner and one line, and its number is saved as the guest's cart, which
        // the login is expected to associate with the user.
        val cart = ShopFixtures.newCart(null, Triple(101, 501, 1))
        PreferenceUtils.saveCartNumberToPreference(app, cart.cartNumber)
        ShopFixtures.signIn(null)
        CatalogueFixtures.refreshCartInDb()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        main.findViewById<View>(R.id.imvProfile).performClick()
        // Tapping the profile icon as a guest expands the login sheet.
        await("the login sheet") { main.bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED }
        type(main, R.id.edtPhoneNum to user.email, R.id.edtPassword to "secret123")
        main.findViewById<View>(R.id.btnLogin).performClick()

        // The loading screen is started for a result, so it is read from the for-result queue, and
        // its request code is 4999.
        val next = shadowOf(main).let { shadow ->
            await("the loading screen") { shadow.peekNextStartedActivityForResult() != null }
            shadow.nextStartedActivityForResult
        }
        assertEquals(LoadingActivity::class.java.name, next.intent.component!!.className)
        assertEquals(4999, next.requestCode)
        // The shop's cart object itself now names the user, after the associate request logged
        // below.
        assertEquals(user.id, cart.userId)
        assertTrue(server.requestLog.any { it.startsWith("GET /api/v4/cart/associate") })
        assertEquals(user.id, PreferenceUtils.getUserId(app))
        assertEquals(true, PreferenceUtils.getLoggedInStatus(app))
        // The login response is stored in Room with a non-empty access token.
        assertTrue(AppDatabase.getAppDatabase(app)!!.appDao().getLoginResponseFromDb().await().accessToken!!.isNotEmpty())
        // The Favourites tab is shown only to a logged-in user.
        assertTrue(main.findViewById<BottomNavigationView>(R.id.bnvItems).menu.findItem(R.id.item_favourite).isVisible)
        // A16: GET profile, then the device's entry names the user
        val device = FirebaseDatabase.getInstance().getReference("Dalle/Users/robolectric-device")
        // The device's Firebase entry stores the user id as a string, so the comparison uses
        // toString.
        await("the device registered") { (device.value as? Map<*, *>)?.get("UserId") == user.id.toString() }
        // At least two profile requests are expected: the one after login and the one before
        // registering the device.
        assertTrue(server.requestLog.count { it.startsWith("GET /api/v4/profile") } >= 2)
    }

    /** B4: the sign-up form makes the account and goes back to the login. */
    @Test
    fun signUpCreatesTheAccount() {
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        // nanoTime keeps the e-mail and the phone unique in the shared shop. The phone is 96
        // followed by the last eight digits, ten digits in all.
        val email = "b4-${System.nanoTime()}@example.com"
        type(signUp, R.id.edtFirstName to "Hari", R.id.edtLastName to "Gurung", R.id.edtEmail to email,
            R.id.edtPhoneNum to "96${System.nanoTime().toString().takeLast(8)}", R.id.edtPassword to "secret123",
            R.id.edtConfirmPassword to "secret123")
        signUp.findViewById<View>(R.id.btnSignUp).performClick()
        await("the account") { signUp.isFinishing }
        val user = server.shop.user(email)
        assertEquals("Hari", user.firstName)
        // The shop keeps the password exactly as it was typed.
        assertEquals("secret123", user.password)
    }

    /** B4: a confirmation that differs from the password stops the sign-up. */
    @Test
    fun signUpRefusesAConfirmationThatDiffers() {
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        type(signUp, R.id.edtFirstName to "Hari", R.id.edtLastName to "Gurung", R.id.edtEmail to "b4-typo@example.com",
            R.id.edtPhoneNum to "9812345678", R.id.edtPassword to "secret123", R.id.edtConfirmPassword to "secret124")
        signUp.findViewById<View>(R.id.btnSignUp).performClick()
        assertEquals("Password and confirm password do not match.", ShadowToast.getTextOfLatestToast())
        // The mismatch is caught on the device, so no sign-up request is ever sent.
        assertFalse(server.requestLog.any { it.startsWith("POST /api/v4/auth/signup") })
    }

    /** B5: the sign-up screen's Terms and Privacy links open the config's pages. */
    @Test
    fun signUpLinksOpenTheTermsAndPrivacyPages() {
        ShopFixtures.signIn(null)
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        // Each pair is a link view and the config key whose URL the web view must receive.
        listOf(R.id.txvTermsOfService to "termsAndCondition", R.id.txvPrivacyPolicy to "privacyPolicy").forEach { (link, key) ->
            signUp.findViewById<View>(link).performClick()
            val page = nextStarted(signUp)
            assertEquals(WebViewActivity::class.java.name, page.component!!.className)
            assertEquals(server.shop.config.get(key).asString, page.getStringExtra("webViewUrl"))
        }
    }

    /** B6: a reset code is asked for the e-mail; B7: the code and a new password reset it. */
    @Test
    fun forgottenPasswordIsResetWithTheEmailedCode() {
        val user = ShopFixtures.newUser("b6")
        val screen = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        type(screen, R.id.edtEmail to user.email)
        screen.findViewById<View>(R.id.btnResetPassword).performClick()
        await("the code sheet") { screen.otpBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED }
        // The code is read from the shop, where the reset request stored it for this e-mail.
        val code = server.shop.activationCodeFor(user.email)!!

        type(screen, R.id.edtOtpCode to code, R.id.edtNewPassword to "newsecret7")
        screen.findViewById<View>(R.id.btnVerify).performClick()
        await("back to the login") { screen.isFinishing }
        assertEquals("newsecret7", user.password)
        // Logging in with the new password checks that the server now accepts it.
        MainInteractor().doLogin(LoginRequest(username = user.email, password = "newsecret7")).await()
    }
}
