/*
 * Handles the edit-profile screen: it checks and sends profile field changes, loads the current
 * profile, and uploads a profile image after turning it upright using its EXIF orientation. Each
 * network action first gets a token from MainInteractor and adds the "Bearer " prefix when the
 * token is not empty. It then calls EditProfileInteractor, and for updates and uploads it stores
 * the returned profile through ProfileInteractor before the result reaches the view. The
 * interactors and the CompositeDisposable are created in attachView and released in detachView, so
 * the null-safe chains do nothing outside that window. An error whose message exactly matches the
 * session-expired text makes the view clear its data and reload instead of showing a popup.
 */
package com.seltevex.order.feature.updateprofile

import android.app.Activity
import android.content.Context
import android.content.CursorLoader
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View

import com.seltevex.order.R
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.profile.ProfileInteractor
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BasePresenter
import com.seltevex.order.feature.shared.model.request.EditProfileRequest
import com.seltevex.order.utils.extensions.getSubscription
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils

import io.reactivex.disposables.CompositeDisposable

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Calendar

/**
 * The constructor context is used by showProfile, the image methods and the path helpers, while
 * updateProfile uses the context passed to it.
 */
class EditProfilePresenter(var context: Context) : BasePresenter<EditProfileView>() {

    private var mainInteractor: MainInteractor? = null
    private var editProfileInteractor: EditProfileInteractor? = null
    private var profileInteractor: ProfileInteractor? = null

    /**
     * A new CompositeDisposable is created on every attach because detachView disposes the old
     * one, and a disposed CompositeDisposable at once disposes anything added to it later.
     */
    override fun attachView(view: EditProfileView) {
        super.attachView(view)
        mainInteractor = MainInteractor()
        editProfileInteractor = EditProfileInteractor()
        profileInteractor = ProfileInteractor()
        compositeDisposable = CompositeDisposable()
    }

    /**
     * The interactors are set to null before the subscriptions are disposed, so a call that
     * arrives after detach stops at the first null-safe step.
     */
    override fun detachView() {
        mainInteractor = null
        editProfileInteractor = null
        profileInteractor = null
        compositeDisposable?.dispose()
        super.detachView()
    }

    /**
     * When offline or when validation fails, only a toast is shown; the progress bar appears only
     * after validation passes.
     */
    fun updateProfile(context: Context, firstName: String, lastName: String, mobileNumber: String, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached(object : ViewAction<EditProfileView> {
            override fun run(view: EditProfileView) {
                var bearerToken: String = ""
                if (GlobalUtils.isNetworkAvailable(context)) {
                    if (validateUpdateProfile(context, firstName, lastName, mobileNumber, view)) {
                        view.showLinearProgressLoading()
                        val editProfileRequest = EditProfileRequest(firstName, lastName, mobileNumber)

                        mainInteractor?.getToken(view.getAppDatabase(), context, eventLogs, activity, txvView, "Update Profile")
                                ?.flatMap {
                                    // A non-empty token gets the scheme prefix, so "abc" becomes
                                    // "Bearer abc", while an empty token is passed on unchanged as
                                    // "".
                                    bearerToken = if (it != "") "Bearer $it" else it
                                    eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Update Profile", activity, txvView, "Update Profile")
                                    editProfileInteractor?.updateProfile(bearerToken, editProfileRequest)
                                }
                                ?.flatMap {
                                    // The value that reaches onNext is the profile as stored by
                                    // saveProfileToDb, not the raw update response.
                                    profileInteractor?.saveProfileToDb(it, view.getAppDatabase())?.getSubscription()
                                }
                                ?.getSubscription()
                                ?.subscribe({

                                    view.hideLinearProgressLoading()
                                    view.showToast(context.getString(R.string.profile_updated))
                                    // Records in preferences that a profile has been saved, for
                                    // code that reads this flag elsewhere.
                                    PreferenceUtils.isProfileSaved(context, true)
                                    view.goBackAndUpdateProfileDataInProfile(it)
                                }, {
                                    run {
                                        // The match is exact string equality, so any other wording
                                        // of a session error falls through to the popup branch.
                                        if (it.localizedMessage.equals("Session Expired! Please login to continue.")) {
                                            view.clearAllDataAndRelaodApp()
                                        } else {
                                            view.hideLinearProgressLoading()
                                            // A null message becomes "" before it is passed to
                                            // showErrorMsgs.
                                            view.showMessagePop(showErrorMsgs(it.localizedMessage ?: ""))
                                        }
                                    }
                                })?.let { compositeDisposable?.add(it) }
                    }
                } else {
                    view.showToast(context.getString(R.string.error_no_network))
                }
            }
        })
    }

    /**
     * Unlike updateProfile, this method has no network check and no validation, and the progress
     * bar is shown at once.
     */
    fun showProfile(eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached(object : ViewAction<EditProfileView> {
            override fun run(view: EditProfileView) {
                var bearerToken: String = ""
                view.showLinearProgressLoading()
                mainInteractor?.getToken(view.getAppDatabase(), context, eventLogs, activity, txvView, "Update Profile")
                        ?.flatMap {
                            bearerToken = if (it != "") "Bearer $it" else it
                            // The event is logged with the screen label "Update Profile" but with
                            // "Show Profile" as its final argument.
                            eventLogs.screenEvent(eventLogs.getCreateEvent(activity), "Update Profile", activity, txvView, "Show Profile")
                            editProfileInteractor?.showProfile(bearerToken)
                        }
                        ?.getSubscription()
                        ?.subscribe({
                            view.hideLinearProgressLoading()
                            view.showSignUpResponseInView(it)
                        }, {
                            run {
                                // Here the progress bar is hidden before the branch, so it is also
                                // hidden when the session-expired path runs.
                                view.hideLinearProgressLoading()
                                if (it.localizedMessage.equals("Session Expired! Please login to continue.")) {
                                    view.clearAllDataAndRelaodApp()
                                } else {
                                    view.showMessagePop(showErrorMsgs(it.localizedMessage ?: ""))
                                }
                            }
                        })?.let { compositeDisposable?.add(it) }
            }
        })
    }

    /**
     * The Uri is resolved to a file path so EXIF can be read. The bitmap is rotated, saved as a
     * new MediaStore image, and resolved back to a path, and that path is what gets uploaded.
     */
    fun postProfileImage(tempImage: Uri, bitmap: Bitmap, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached(object : ViewAction<EditProfileView> {
            override fun run(view: EditProfileView) {
                var bearerToken: String = ""
                view.showLinearProgressLoading()
                var imagePath: String? = getPath(tempImage)
                val matrix = Matrix()
                // getPath returns "" when it cannot resolve the Uri. ExifInterface then fails with
                // an IOException, which getImageOrientation catches, so the rotation falls back to
                // 0.
                matrix.postRotate(getImageOrientation(imagePath!!).toFloat())

                // For a 90 or 270 degree rotation the new bitmap has its width and height swapped.
                // The true flag turns on filtering while it is transformed.
                val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height
                        , matrix, true)
                // The rotated copy is written to storage so the uploaded file already has the
                // rotation in its pixels and no longer depends on its EXIF tag.
                imagePath = getPath(getImageUri(rotatedBitmap))
                mainInteractor?.getToken(view.getAppDatabase(), context, eventLogs, activity, txvView, "Update Profile")
                        ?.flatMap {
                            bearerToken = if (it != "") "Bearer $it" else it
                            editProfileInteractor?.postProfileImage(context, bearerToken, imagePath)
                        }
                        ?.flatMap {
                            profileInteractor?.saveProfileToDb(it, view.getAppDatabase())?.getSubscription()
                        }
                        ?.getSubscription()
                        ?.subscribe({
                            view.hideLinearProgressLoading()
                            view.showUpdatedPicInView(it)
                            view.showToast(context.getString(R.string.profile_image_updated))
                        }, {
                            run {
                                if (it.localizedMessage.equals("Session Expired! Please login to continue.")) {
                                    view.clearAllDataAndRelaodApp()
                                } else {
                                    view.hideLinearProgressLoading()
                                    showMessagePop(showErrorMsgs(it.localizedMessage ?: ""))
                                }
                            }
                        })?.let { compositeDisposable?.add(it) }
            }
        })
    }

    /**
     * Same flow as the Uri overload, but the EXIF data is read straight from the given path. This
     * chain is subscribed without the final getSubscription() call that the other chains apply.
     */
    fun postProfileImage(imagePath: String, bitmap: Bitmap, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached(object : ViewAction<EditProfileView> {
            override fun run(view: EditProfileView) {
                var bearerToken: String = ""
                view.showLinearProgressLoading()
                val matrix = Matrix()
                matrix.postRotate(getImageOrientation(imagePath).toFloat())

                val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height
                        , matrix, true)
                val imagePathConverted = getPath(getImageUri(rotatedBitmap))
                mainInteractor?.getToken(view.getAppDatabase(), context, eventLogs, activity, txvView, "Update Profile")
                        ?.flatMap {
                            bearerToken = if (it != "") "Bearer $it" else it
                            editProfileInteractor?.postProfileImage(context, bearerToken, imagePathConverted)
                        }
                        ?.flatMap {
                            profileInteractor?.saveProfileToDb(it, view.getAppDatabase())?.getSubscription()
                        }
                        ?.subscribe({
                            view.hideLinearProgressLoading()
                            view.showUpdatedPicInView(it)
                            view.showToast(context.getString(R.string.profile_image_updated))
                        }, {
                            run {
                                if (it.localizedMessage.equals("Session Expired! Please login to continue.")) {
                                    view.clearAllDataAndRelaodApp()
                                } else {
                                    view.hideLinearProgressLoading()
                                    showMessagePop(showErrorMsgs(it.localizedMessage ?: ""))
                                }
                            }
                        })?.let { compositeDisposable?.add(it) }
            }
        })
    }

    // Rotation in degrees taken from the image's EXIF orientation tag
    private fun getImageOrientation(imagePath: String): Int {
        var rotate = 0
        try {
            val imageFile = File(imagePath)

            val exif = ExifInterface(
                    imageFile.absolutePath)
            val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)

            // Orientations not listed here, such as normal, undefined, flipped or transposed,
            // leave rotate at 0.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_270 -> rotate = 270
                ExifInterface.ORIENTATION_ROTATE_180 -> rotate = 180
                ExifInterface.ORIENTATION_ROTATE_90 -> rotate = 90
            }

        } catch (e: IOException) {
            // An unreadable file also yields 0, so such an image is uploaded without rotation.
            e.printStackTrace()
        }

        return rotate
    }

    /**
     * Queries the MediaStore DATA column for the Uri by calling loadInBackground directly, so the
     * query runs on the calling thread.
     */
    private fun getPath(contentUri: Uri): String {
        var `is`: String? = null
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val loader = CursorLoader(context, contentUri, proj, null, null, null)
        // Returns "" when the query yields no cursor, when there are no rows, or when the column
        // value is null.
        val cursor = loader.loadInBackground() ?: return ""
        try {
            // Throws IllegalArgumentException if the DATA column is missing; the finally block
            // still closes the cursor.
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            if (cursor.moveToFirst()) {
                `is` = cursor.getString(column_index)
            }
        } finally {
            cursor.close()
        }
        return `is` ?: ""
    }

    private fun getImageUri(inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        // Each call adds a new image to the device's media store, titled "IMG_" plus the current
        // time's string form, and the returned content Uri string is parsed.
        val path = MediaStore.Images.Media.insertImage(context.contentResolver, inImage, "IMG_" + Calendar.getInstance().time, null)
        return Uri.parse(path)
    }

    /**
     * Fields are checked in order: first name, last name, then mobile number. Only the first empty
     * one gets a toast, so blank first and last names show just the first-name message.
     */
    private fun validateUpdateProfile(context: Context, firstName: String, lastName: String, mobileNumber: String, view: EditProfileView): Boolean {
        // TextUtils.isEmpty is true only for null or "", so a value made of spaces passes.
        if (TextUtils.isEmpty(firstName)) {
            view.showToast(context.getString(R.string.first_name_reqd))
        } else if (TextUtils.isEmpty(lastName)) {
            view.showToast(context.getString(R.string.last_name_reqd))
        } else if (TextUtils.isEmpty(mobileNumber)) {
            view.showToast(context.getString(R.string.phone_number_required))
        } else {
            return true
        }
        return false
    }


}
