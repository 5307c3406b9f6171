package com.seltevex.order.feature.account

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.seltevex.order.AppTestSupport
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.nextStarted
import com.seltevex.order.AppTestSupport.pointAppAtServer
import com.seltevex.order.AppTestSupport.server
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.R
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.AppTestSupport.await
import com.seltevex.order.feature.changepassword.ChangePasswordActivity
import com.seltevex.order.feature.checkout.ShopFixtures
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.profile.ProfileActivity
import com.seltevex.order.feature.profile.ProfileInteractor
import com.seltevex.order.feature.shared.model.request.LoginRequest
import com.seltevex.order.feature.updateprofile.EditProfileActivity
import com.seltevex.order.server.User
import com.seltevex.order.utils.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/** Editing the profile (B11), its picture (B12) and the password (B13), each as a user of its own. */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    /**
     * This is the server's record for the signed-in user, so its fields change as the app's
     * requests reach the server. Reads of it lock server.shop, as the other shop accesses here do.
     */
    private lateinit var user: User

    @Before
    fun setUp() {
        pointAppAtServer()
        // The config goes into the database before any screen opens, as the splash screen would
        // have saved it.
        AccountFixtures.saveConfig()
    }

    private fun signIn(name: String) {
        // Each test gets a new user, so a changed profile, picture or password can't reach another
        // test. loginSeedUser then logs in with its default password.
        user = ShopFixtures.newUser(name)
        AppTestSupport.loginSeedUser(user.email)
    }

    /**
     * These helpers fill an EditText or read a TextView by id on any activity.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun detailsAreEditedFromTheProfileScreen() {
        signIn("b11")
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // Waits until the profile request has filled the name header.
        waitFor("the profile") { profile.text(R.id.txvName) == "Test b11" }
        profile.findViewById<View>(R.id.txvEditProfile).performClick()
        // This intent is kept: it builds the edit screen with the extras the profile screen
        // passed, and it is needed again to hand the result back.
        val editIntent = nextStarted(profile)
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, editIntent).setup().get()
        assertEquals(user.email, edit.text(R.id.edtEmail))
        // The fields start locked until the edit menu item is used.
        assertFalse(edit.findViewById<View>(R.id.edtFirstlName).isEnabled)
        // the edit icon fetches the profile again (GET profile/show) and opens the fields
        shadowOf(edit).clickMenuItem(R.id.edit)
        waitFor("the fields open") { edit.findViewById<View>(R.id.edtFirstlName).isEnabled }
        // Replaces the number's first two digits with 97 and keeps its length, so 9800000001 would
        // become 9700000001. The result differs from the stored number unless that number already
        // starts with 97.
        val mobile = "97" + user.mobileNumber!!.drop(2)
        edit.type(R.id.edtFirstlName, "Gita")
        edit.type(R.id.edtLastName, "Rai")
        edit.type(R.id.edtPhoneNum, mobile)
        edit.findViewById<View>(R.id.btnUpdate).performClick()
        // The test takes the edit screen finishing itself as the end of the update.
        waitFor("the screen to close") { edit.isFinishing }
        assertEquals(listOf("Gita", "Rai", mobile), synchronized(server.shop) { listOf(user.firstName, user.lastName, user.mobileNumber) })
        // The local database copy must change too, not only the server's record.
        assertEquals("Gita", ProfileInteractor().getProfileFromDb(AppDatabase.getAppDatabase(app)).await().firstName)
        // Robolectric does not route a finished activity's result back on its own, so the profile
        // screen is handed the result here, as onActivityResult would receive it.
        shadowOf(profile).receiveResult(editIntent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        assertEquals("Gita Rai", profile.text(R.id.txvName))
    }

    /**
     * The phone's media store (content://media) as the gallery and MediaStore.insertImage use it: its images are files
     * in the cache. Streams go through Robolectric's registered streams: a closed ParcelFileDescriptor needs java.io opened.
     */
    class FakeMediaStore : ContentProvider() {
        /**
         * Each inserted image is a file named after the URI's last segment, which is the id
         * appended at insert.
         */
        private fun file(uri: Uri) = File(context!!.cacheDir, "media-${uri.lastPathSegment}.jpg")
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/jpeg"
        /**
         * System.nanoTime() is appended as the id, and stream suppliers are registered for the new
         * URI, so openOutputStream and openInputStream on it reach that file.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, System.nanoTime()).also {
            shadowOf(context!!.contentResolver).registerOutputStreamSupplier(it) { FileOutputStream(file(it)) }
            shadowOf(context!!.contentResolver).registerInputStreamSupplier(it) { FileInputStream(file(it)) }
        }
        /**
         * Whatever the projection or selection, this returns one row whose DATA column is the file
         * path.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(file(uri).path)) }
        /**
         * Reports one row changed without changing anything.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 1
    }

    /** The camera can't run here: the gallery's pick comes back to the screen as onActivityResult gets it. */
    @Test
    fun pickedPictureIsUploaded() {
        signIn("b12")
        Robolectric.buildContentProvider(FakeMediaStore::class.java).create("media")
        val photo = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)!!
        app.contentResolver.openOutputStream(photo)!!.use {
            // A small 64x48 JPEG serves as the picked photo, and its bytes are what must reach the
            // server.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // These are granted before the screen starts, so its permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // An empty Intent passes no profile extras to the edit screen.
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, Intent()).setup().get()
        edit.findViewById<View>(R.id.civProfileImage).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lytChooseGallery).performClick()
        // Choosing the gallery must start an ACTION_PICK for a result under Constants.GALLERY, and
        // the result is then delivered with that code.
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(Constants.GALLERY, pick.requestCode)

        // Delivers the pick as the gallery would, with the photo's URI as the data.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        waitFor("the upload") { synchronized(server.shop) { user.image } != null }
        // The stored image URL minus the server's base URL is the key the upload was kept under;
        // the !! fails if nothing is stored there.
        val uploaded = server.shop.uploads[user.image!!.substringAfter(server.shop.baseUrl)]!!
        assertTrue(uploaded.isNotEmpty())
        // The screen's own copy of the profile must also take the new image URL.
        waitFor("the new picture kept") { edit.profileResp?.image == user.image }
        assertEquals(user.image, ProfileInteractor().getProfileFromDb(AppDatabase.getAppDatabase(app)).await().image)
        assertEquals(app.getString(R.string.profile_image_updated), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun passwordIsChanged() {
        signIn("b13")
        val activity = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        // secret123 is the password loginSeedUser logged in with.
        activity.type(R.id.edtOldPassword, "secret123")
        activity.type(R.id.edtNewPassword, "newsecret456")
        activity.type(R.id.edtConfirmPassword, "newsecret456")
        activity.findViewById<View>(R.id.btnResetPassword).performClick()
        waitFor("the success message") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.txtMsg)?.text?.toString() ==
                activity.getString(R.string.change_password_success)
        }
        // The server's record must now hold the new password.
        assertEquals("newsecret456", synchronized(server.shop) { user.password })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        // Pressing OK on the success dialog closes the screen.
        assertTrue(activity.isFinishing)
        // the new password now logs in
        assertTrue(MainInteractor().doLogin(LoginRequest(username = user.email, password = "newsecret456")).await().accessToken != null)
    }
}
