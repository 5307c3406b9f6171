/*
 * Shows the profile passed in the launching intent, lets the user switch into an editing mode,
 * replace the profile picture from the camera or gallery, and send name and phone changes through
 * EditProfilePresenter. The "profileResponse" extra fills the form on start, and the same key
 * carries profileResp back to the caller on back or up. The edit menu item asks the presenter for
 * the profile once, and showSignUpResponseInView then unlocks the fields. A picture goes from
 * selectImage to openCamera or openGallery, then through the permission check under request code
 * 1, then to onActivityResult, which decodes a bitmap and hands it to postProfileImage. imageType
 * carries the chosen source across the permission round trip, and mCurrentPhotoPath carries the
 * camera file path across the camera activity.
 */
package com.seltevex.order.feature.updateprofile

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.utils.constants.Constants
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.PreferenceUtils
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_edit_profile.*

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class EditProfileActivity : BaseActivity<EditProfileView, EditProfilePresenter>(),
    EditProfileView,
    View.OnClickListener {

    /**
     * Holds either the FileProvider URI handed to the camera as its output target, or the URI the
     * gallery returns. The gallery branch overwrites it.
     */
    private var picUri: Uri? = null
    /**
     * Captured in onCreateOptionsMenu so later callbacks can find the edit item. While it is still
     * null, the icon and visibility calls are silent no-ops.
     */
    private var menu: Menu? = null
    /**
     * The photo-source chooser built by selectImage. It is dismissed by its cancel row or when a
     * camera or gallery result arrives.
     */
    private var originalDialog: Dialog? = null
    private var alertDialogBuilder: AlertDialog.Builder? = null
    private var contextVal: Context? = null
    /**
     * Absolute path of the temporary file that createImageFile makes before the camera starts.
     * onActivityResult reads it for Constants.CAMERA, because the camera result intent's data is
     * not used.
     */
    private var mCurrentPhotoPath: String? = null
    /**
     * The profile currently shown. Whatever it holds when the screen closes is returned to the
     * caller.
     */
    var profileResp: SignUpResponse? = null
    /**
     * The profile delivered to showSignUpResponseInView. Once it is set, it wins over profileResp
     * when the form is filled, and it supplies the fallback phone number in editProfile.
     */
    var showProfileResp: SignUpResponse? = null
    /**
     * Becomes true on the first edit tap and is never reset, so the profile is requested at most
     * once per screen instance.
     */
    var enableEdit = false
    /**
     * Set to "camera" or "gallery" before any permission check. onRequestPermissionsResult reads
     * it to resume the action the user chose.
     */
    private var imageType = ""
    private var bitmap: Bitmap? = null
    /**
     * Replaced by the shared instance in onCreate, before any handler can log with it.
     */
    var eventLogs: EventLogs = EventLogs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        eventLogs = EventLogs.getInstance()
        initToolbar()
        initListener()
        getProfileFromIntent()
    }

    override fun createPresenter(): EditProfilePresenter {
        return EditProfilePresenter(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.profile_edit_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun hideLinearProgressLoading() {
        rllLoading?.viewGone()
    }

    override fun showLinearProgressLoading() {
        rllLoading?.viewVisible()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation takes the same path as the back key: the current profile is
                // returned and the activity finishes.
                goBackAndUpdateProfileDataInProfile(profileResp)
            }

            R.id.edit -> {
                enableEditOrCahngeIcon()
            }
        }

        // For the home item the activity is already finishing by this point; the super call only
        // supplies the return value.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        goBackAndUpdateProfileDataInProfile(profileResp)
    }

    /**
     * Only the first tap does anything. Later taps see enableEdit true, and
     * showSignUpResponseInView also hides the item.
     */
    private fun enableEditOrCahngeIcon() {
        if (!enableEdit) {
            changeEditIcon()
        }
    }

    private fun getProfileFromIntent() {
        val intent = intent
        // If the extra is missing, profileResp is null and setProfileDetails clears the name
        // fields and sets null phone and email text.
        profileResp = intent?.getParcelableExtra("profileResponse")

        setProfileDetails(profileResp, false)
    }

    /**
     * View callback that replaces the shown profile and refreshes every field and the picture, not
     * just the image.
     */
    override fun showUpdatedPicInView(profile: SignUpResponse?) {
        profileResp = profile
        setProfileDetails(profileResp, false)
    }

    /**
     * Turns on editing: fills the form, swaps the menu icon, makes the name and phone fields
     * focusable and enabled, shows the update button and hides the edit item. The email field is
     * never enabled here; it is only restyled with the grey text colour and grey background.
     */
    override fun showSignUpResponseInView(
        signUpResponse: SignUpResponse?
    ) {

        showProfileResp = signUpResponse
        showPhoneNumEmailInView()
        val iconEdit: MenuItem? = menu?.findItem(R.id.edit)
        iconEdit?.setIcon(getDrawable(R.drawable.ic_save_profile))
        edtFirstlName.setFocusableInTouchMode(true)
        edtFirstlName.setFocusable(true)
        // The first-name field takes focus; showPhoneNumEmailInView has already moved its cursor
        // to the end of the text.
        edtFirstlName?.requestFocus()
        edtPhoneNum?.setFocusableInTouchMode(true)
        edtPhoneNum?.setFocusable(true)
        edtLastName?.setFocusableInTouchMode(true)
        edtLastName?.setFocusable(true)
        edtFirstlName?.isEnabled = true
        edtLastName?.isEnabled = true
        edtPhoneNum?.isEnabled = true
        btnUpdate?.viewVisible()
        hideEditBtn()
        edtEmail?.setTextColor(resources.getColor(R.color.colorTextOldPrice))
        edtEmail?.background = resources.getDrawable(R.drawable.corner_raduis_five_grey_bg)
    }

    /**
     * The result is always RESULT_OK, even if nothing changed, so the caller always receives a
     * profile, or null, under "profileResponse".
     */
    override fun goBackAndUpdateProfileDataInProfile(resp: SignUpResponse?) {
        val intent = Intent()
        intent.putExtra("profileResponse", resp)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onClick(view: View?) {
        // Matches the clicked view by equality against the synthetic view properties. Any other
        // view falls through and nothing happens.
        when (view) {
            civProfileImage -> {
                selectImage()
            }

            btnUpdate -> {
                editProfile()
            }
            rllUpdateProfile -> {
                // Tapping the root layout closes the soft keyboard.
                hideKeyboard(rllUpdateProfile)
            }

        }
    }

    /**
     * Every permission request in this class uses request code 1. On a grant, the flow re-checks
     * the real permission state and resumes the camera or gallery according to imageType. On a
     * denial, it asks again if the system would show a rationale for any of the three permissions.
     * Otherwise, and only for a logged-in user, it shows a popup that opens the app's settings
     * page.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1 ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults.isNotEmpty() && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                ) {

                    if (ActivityCompat.checkSelfPermission(
                            this,
                            Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(
                            this,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        if (imageType == "camera") {
                            // Same launch path as a direct openCamera call once permissions are
                            // held.
                            imagePicker()
                        } else {
                            val pickPhoto = Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            )
                            startActivityForResult(pickPhoto, Constants.GALLERY)
                        }
                    }

                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.CAMERA
                        ) || ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.READ_EXTERNAL_STORAGE
                        ) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )

                    ) {
                        // The request is repeated straight away with no explanation dialog, still
                        // under request code 1.
                        ActivityCompat.requestPermissions(
                            this, arrayOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            1
                        )
                    } else {
                        // When the user is not logged in, a denial ends here with no message.
                        if (PreferenceUtils.getLoggedInStatus(this) == true) {
                            CustomDialog.showMessagePop(
                                this,
                                getString(R.string.text_camera_storage_permission),
                                object : DialogListener {
                                    override fun onOkClicked() {
                                        // Opens the system details page for this package, where
                                        // the user can grant the permissions by hand.
                                        val intent = Intent()
                                        intent.action =
                                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        val uri =
                                            Uri.fromParts("package", this@EditProfileActivity.packageName, null)
                                        intent.data = uri
                                        this@EditProfileActivity.startActivity(intent)
                                    }
                                })
                        }
                    }
                }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_CANCELED is processed, not only RESULT_OK.
        if (resultCode != RESULT_CANCELED) {

            if (requestCode == Constants.CAMERA) {
                // The camera wrote to the file passed as EXTRA_OUTPUT, so the upload reads from
                // the stored path rather than from the result data.
                uploadImage(mCurrentPhotoPath)

            } else if (requestCode == Constants.GALLERY) {
                picUri = data?.data
                // The chooser is still open while the picker runs, so it is closed here.
                originalDialog?.dismiss()
                if (picUri != null) {
                    // If decoding throws or gives no image, the user is asked to pick again and
                    // nothing is uploaded.
                    bitmap = try {
                        MediaStore.Images.Media.getBitmap(contentResolver, picUri)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        null
                    }
                    if (bitmap == null) {
                        showPhotoFailed()
                        return
                    }
                    // The upload event is logged before the presenter call, so it is recorded even
                    // if the upload later fails.
                    eventLogs.screenEvent(
                        eventLogs.getCreateEvent(this), "Update Profile",
                        this,
                        edtEmail, "Profile Image Upload"
                    )
                    presenter.postProfileImage(picUri!!, bitmap!!,eventLogs,this,edtEmail)
                } else {
                    showPhotoFailed()
                }
            }
        }
    }

    /**
     * Camera-side counterpart of the gallery branch. It closes the chooser, decodes the file and
     * either uploads it or shows the retry popup.
     */
    private fun uploadImage(path: String?) {
        originalDialog?.dismiss()
        // A null path, for example when the fields were reset by activity recreation, and an empty
        // path both take the failure popup.
        if (path != null && !TextUtils.isEmpty(path)) {

            bitmap = getBitmap(path)
            if (bitmap == null) {
                showPhotoFailed()
                return
            }
            eventLogs.screenEvent(
                eventLogs.getCreateEvent(this),
                "Update Profile",
                this,
                edtEmail,
                "Profile Image Upload"
            )
            // getBitmap returns null when the file cannot be decoded; that case returned above.
            presenter.postProfileImage(path, bitmap!!,eventLogs,this,edtEmail)
        } else {
            showPhotoFailed()
        }
    }

    /**
     * Error popup whose OK button reopens the chooser, which gives the user a retry loop.
     */
    private fun showPhotoFailed() {
        CustomDialog.showMessagePop(
            this,
            getString(R.string.photo_failed),
            object : DialogListener {
                override fun onOkClicked() {
                    selectImage()
                }
            })
    }

    /**
     * Decodes the whole file at full resolution in ARGB_8888, which uses 4 bytes per pixel. A
     * 4000×3000 photo therefore needs 4000·3000·4 = 48,000,000 bytes. Any exception, or a stream
     * that is not an image, leaves the result null.
     */
    private fun getBitmap(path: String): Bitmap? {

        var b: Bitmap? = null
        try {
            val f = File(path)
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            b = BitmapFactory.decodeStream(
                FileInputStream(f), null, options
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return b

    }


    /**
     * The three click targets all route to this activity's onClick.
     */
    private fun initListener() {
        civProfileImage?.setOnClickListener(this)
        btnUpdate?.setOnClickListener(this)
        rllUpdateProfile?.setOnClickListener(this)

    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.profile_setting)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Reached only through changeEditIcon. It passes the email view and the event logger along
     * with the request.
     */
    private fun showProfile() {
        presenter.showProfile(eventLogs,this,edtEmail)
    }

    /**
     * Name fields fall back to an empty string when the value is null. Phone and email are set
     * directly, so a null there gives an empty field as well. The picture shows the placeholder
     * drawable until Picasso loads profileResponse?.image.
     */
    private fun setProfileDetails(
        profileResponse: SignUpResponse?,
        toUpdateNum: Boolean
    ) {

        if (profileResponse?.firstName == null) {
            edtFirstlName?.setText("")
        } else {
            edtFirstlName?.setText(profileResponse.firstName)
        }

        if (profileResponse?.lastName == null) {
            edtLastName?.setText("")
        } else {
            edtLastName?.setText(profileResponse.lastName)
        }
        edtPhoneNum?.setText(profileResponse?.mobileNumber)
        edtEmail?.setText(profileResponse?.email)


        Picasso.get().load(profileResponse?.image)
            .placeholder(R.drawable.placeholder).into(civProfileImage)

    }

    /**
     * Builds a new chooser dialog on every call and stores it in originalDialog, so the dismiss
     * calls always act on the latest one. The camera and gallery rows do not dismiss it
     * themselves; it stays open until a result arrives or the user cancels.
     */
    private fun selectImage() {
        alertDialogBuilder = AlertDialog.Builder(this@EditProfileActivity)
        contextVal = this
        val dialogView =
            View.inflate(this@EditProfileActivity, R.layout.upload_photo, null)
        val lytCamera: LinearLayout = dialogView.findViewById(R.id.lytTakePhoto)
        val lytGalleryChoose: LinearLayout = dialogView.findViewById(R.id.lytChooseGallery)
        val llCancel: LinearLayout = dialogView.findViewById(R.id.lytCancel)

        lytCamera.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openCamera()

            }
        })

        lytGalleryChoose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openGallery()
            }

        })

        alertDialogBuilder?.setView(dialogView)
        originalDialog = alertDialogBuilder?.create()
        // Dims the screen behind the chooser to 70%.
        originalDialog?.window?.setDimAmount(0.7f)

        llCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                originalDialog?.dismiss()
            }

        })

        // A tap outside the dialog also closes it.
        originalDialog?.setCanceledOnTouchOutside(true)
        originalDialog?.show()
    }

    /**
     * Launches the camera only when all three permissions are already granted. Otherwise it goes
     * to the request flow, and imagePicker is resumed later through imageType.
     */
    fun openCamera() {
        imageType = "camera"
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        )
            imagePicker()
        else
            checkCameraPermission()
    }

    /**
     * Checks the same three permissions as openCamera, CAMERA included, before opening the system
     * image picker under Constants.GALLERY.
     */
    fun openGallery() {
        imageType = "gallery"
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val pickPhoto = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            startActivityForResult(pickPhoto, Constants.GALLERY)

        } else {
            checkCameraPermission()
        }
    }

    /**
     * Does nothing if all three permissions are held. The OK-only explanation dialog appears only
     * when the system reports a rationale for all three permissions. In every other case the
     * request is made directly. Both paths use request code 1.
     */
    private fun checkCameraPermission() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.CAMERA
                ) && ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE
                ) &&
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                val builder = AlertDialog.Builder(this@EditProfileActivity, R.style.DialogTheme)
                builder.setTitle(getString(R.string.title_camera_storage_permission))
                builder.setMessage(getString(R.string.text_camera_storage_permission))
                builder.setPositiveButton(
                    "OK"
                ) { dialog, which ->
                    // Show permission request popup
                    ActivityCompat.requestPermissions(
                        this@EditProfileActivity, arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ),
                        1
                    )
                }
                val dialog = builder.create()
                // The dialog cannot be dismissed by back or by an outside tap; OK is the only way
                // out, and it always issues the request.
                dialog.setCancelable(false)
                dialog.show()
            } else {
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    1
                )
            }
        }
    }

    /**
     * Does nothing if no app can handle ACTION_IMAGE_CAPTURE, or if the temporary file cannot be
     * created; no message is shown in either case.
     */
    private fun imagePicker() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (takePictureIntent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
            }

            if (photoFile != null) {
                Log.d("PackageName2", packageName)
                // The authority packageName + ".fileprovider" must match a FileProvider that the
                // app declares, otherwise getUriForFile throws.
                picUri = FileProvider.getUriForFile(
                    this,
                    packageName + ".fileprovider",
                    photoFile
                )
                // The camera writes the full-size image to this URI, which is the same file that
                // mCurrentPhotoPath names.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri)
                startActivityForResult(takePictureIntent, Constants.CAMERA)
            }
        }
    }


    /**
     * Creates a uniquely named empty file in the app's external Pictures directory. The name is
     * "JPEG_", a yyyyMMdd_HHmmss timestamp, "_", random digits added by createTempFile, and then
     * ".jpg". If getExternalFilesDir returns null, createTempFile falls back to the system temp
     * directory.
     */
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        )
        // Saved for onActivityResult, which reads it after the camera returns.
        mCurrentPhotoPath = image.absolutePath
        return image
    }

    private fun changeEditIcon() {
        // The flag is set before the request, so a second tap while the request is running does
        // not start another one.
        enableEdit = true
        showProfile()

    }


    override fun showErrorDialog(errorMsg: String?) {

    }

    /**
     * Hides the edit item once editing is on; btnUpdate takes over the save role.
     */
    private fun hideEditBtn() {
        val iconEdit: MenuItem? = menu?.findItem(R.id.edit)
        iconEdit?.actionView
        iconEdit?.isVisible = false
    }

    private fun editProfile() {
        // Names and phone are trimmed before sending.
        var number: String = edtPhoneNum?.text.toString().trim()
        // A number containing '-' is not sent; the stored number is used instead
        if (edtPhoneNum?.text.toString().contains("-")) {
            // With no fetched profile the phone number is sent as an empty string. For example,
            // "12-34" with showProfileResp holding "1234" sends "1234", and with showProfileResp
            // null it sends "".
            if (showProfileResp != null) {
                number = showProfileResp?.mobileNumber ?: ""
            } else {
                number = ""
            }
        }
        // Both the context argument and the view argument are this activity; btnUpdate is passed
        // alongside them.
        presenter.updateProfile(
            this, edtFirstlName?.text.toString().trim(), edtLastName?.text.toString().trim(),
            number,eventLogs,this,btnUpdate)
    }

    /**
     * Prefers the freshly fetched showProfileResp and falls back to profileResp, with the same
     * null-to-empty rules as setProfileDetails. In both branches the cursor ends after the last
     * character of the first name, because that field receives focus next.
     */
    private fun showPhoneNumEmailInView() {

        if (showProfileResp != null) {
            if (showProfileResp?.firstName == null) {
                edtFirstlName?.setText("")
            } else {
                edtFirstlName?.setText(showProfileResp?.firstName)
            }
            if (showProfileResp?.lastName == null) {
                edtLastName?.setText("")
            } else {
                edtLastName?.setText(showProfileResp?.lastName)
            }
            edtPhoneNum?.setText(showProfileResp?.mobileNumber)
            edtEmail?.setText(showProfileResp?.email)

            val editable = edtFirstlName.text
            if (editable != null) {
                edtFirstlName.setSelection(editable.length)
            }
        } else {
            if (profileResp?.firstName == null) {
                edtFirstlName?.setText("")
            } else {
                edtFirstlName?.setText(profileResp?.firstName)
            }
            if (profileResp?.lastName == null) {
                edtLastName?.setText("")
            } else {
                edtLastName?.setText(profileResp?.lastName)
            }
            edtPhoneNum?.setText(profileResp?.mobileNumber)
            edtEmail?.setText(profileResp?.email)

            val editable = edtFirstlName.text
            if (editable != null) {
                edtFirstlName.setSelection(editable.length)
            }
        }

    }

}
