/*
 * Builds the app's modal popups on top of AlertDialog. showMessagePopAlert returns an unshown
 * dialog with OK and Cancel callbacks. The AuthDialog builder backs the fire-and-forget message
 * and error popups. showFeedbackInformation shows a form that checks email, then name, then phone
 * before handing the values to a listener. AuthDialog only stores its options in its setters; init
 * later reads them to wire the inflated layout and show it, so init must be called last.
 */
package com.seltevex.order.utils.util.customviews

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.listener.FeedbackDialogListener
import com.seltevex.order.feature.shared.listener.OnCancelClick
import com.seltevex.order.utils.util.validation.FormValidation
import com.seltevex.order.utils.util.validation.ValidationUtils

object CustomDialog {

    /**
     * Builds the dialog but does not show it, so the caller must call show() on the result. Each
     * button calls its callback first and then dismisses. When cancelClick is null, Cancel only
     * dismisses. A touch outside also dismisses, and calls neither callback.
     */
    fun showMessagePopAlert(
        context: Context, msg: String,
        dialogListner: DialogListener, cancelClick: OnCancelClick? = null
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
        val dialogView = View.inflate(context, R.layout.error_message_layout, null)
        val txtMsg = dialogView.findViewById<View>(R.id.error_text) as TextView
        val btnOk = dialogView.findViewById<View>(R.id.btnOk) as Button
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel) as Button
        txtMsg.text = msg
        builder.setView(dialogView)
        val dialog = builder.create()
        // Dims the screen behind the dialog to 0.7 on the 0 (none) to 1 (black) scale.
        dialog.window?.setDimAmount(0.7f)
        btnOk.setOnClickListener {
            dialogListner.onOkClicked()
            dialog.dismiss()
        }
        btnCancel?.setOnClickListener {
            cancelClick?.onCancelCLicked()
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }


    /**
     * No listener is set, so OK only dismisses the popup.
     */
    fun showMessagePop(context: Context?, msg: String?) {
        AuthDialog(context, msg, R.layout.error_dialog_btn_layout)
            .hasOkButton(true)
            .init()
    }

    /**
     * No button listener is attached by this call, and init turns off dismissal by touching
     * outside.
     */
    fun showErrorMessage(context: Context?, msg: String?, title: String?) {
        AuthDialog(context, msg, R.layout.error_dialog_layout)
            .setTitle(title)
            .init()
    }

    /**
     * Each setter returns this for chaining. The dialog field is assigned in init and read by the
     * OK click handler when it dismisses.
     */
    class AuthDialog(val context: Context?, val msg: String?, private val layoutId: Int) {

        private var title: String? = null
        private var hasOkButton: Boolean = false
        private var hasCancleButton = false
        private lateinit var dialogListener: DialogListener
        private var dialog: AlertDialog? = null
        /**
         * With a null context nothing is built or shown. Unlike showMessagePopAlert, the dialog is
         * shown at once and ignores touches outside it.
         */
        fun init() {
            if (context == null) {
                return
            }

            //dialog definition
            val builder = AlertDialog.Builder(context)
            val dialogView = View.inflate(context, layoutId, null)
            // Views are wired before create(). The OK handler reads dialog only when it is
            // clicked, and init has assigned it by then.
            findViews(dialogView)
            builder.setView(dialogView)
            dialog = builder.create()
            dialog?.window?.setDimAmount(0.7f)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.show()
        }

        fun setTitle(title: String?): AuthDialog {
            this.title = title
            return this
        }

        fun hasOkButton(hasButton: Boolean): AuthDialog {
            hasOkButton = hasButton
            return this
        }

        fun hasCancelButton(hasButton: Boolean): AuthDialog {
            hasCancleButton = hasButton
            return this
        }

        fun setDialogListner(dialogListner: DialogListener): AuthDialog {
            this.dialogListener = dialogListner
            return this
        }

        private fun findViews(dialogView: View) {
            if (hasOkButton) {
                initOkButton(dialogView)
            }
            if (hasCancleButton) {
                initCancelButton(dialogView)
            }
            // A null or empty title leaves the layout's own text unchanged.
            if (title != null && title!!.isNotEmpty()) {
                val txtTitle = dialogView.findViewById<View>(R.id.txtTitle) as TextView
                txtTitle.text = title
            }
            val txtMsg = dialogView.findViewById<View>(R.id.txtMsg) as TextView
            // A null msg shows as empty text, because TextView treats a null text as "".
            txtMsg.text = msg

        }

        private fun initOkButton(dialogView: View) {
            val btnOk = dialogView.findViewById<Button>(R.id.btnOk)
            // The safe call tolerates a layout that has no btnOk.
            btnOk?.setOnClickListener {
                // the listener is optional; only notify it when one was set
                if (::dialogListener.isInitialized) {
                    dialogListener.onOkClicked()
                }
                dialog?.dismiss()
            }

        }

        private fun initCancelButton(dialogView: View) {

        }


    }

    /**
     * Same as the two-argument version, but OK notifies dialogListener before it dismisses.
     */
    fun showMessagePop(context: Context?, msg: String?, dialogListener: DialogListener) {
        AuthDialog(context, msg, R.layout.error_dialog_btn_layout)
            .hasOkButton(true)
            .setDialogListner(dialogListener)
            .init()
    }

    /**
     * Shows the form at once and forces the soft keyboard visible. Only Cancel, a valid submit or
     * back closes it.
     */
    fun showFeedbackInformation(context: Context, dialogListner: FeedbackDialogListener) {
        val builder = AlertDialog.Builder(context)
        val dialogView = View.inflate(context, R.layout.custom_feedback_user_info, null)
        val edtEmail = dialogView.findViewById<View>(R.id.edtEmailFeedback) as EditText
        val edtContact = dialogView.findViewById<View>(R.id.edtContactFeedback) as EditText
        val edtName = dialogView.findViewById<View>(R.id.edtNameFeedback) as EditText
        val btnOk = dialogView.findViewById<View>(R.id.btnOk) as Button
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel) as Button
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.window?.setDimAmount(0.7f)
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }


        btnOk.setOnClickListener {
            // Checked afresh on each tap, so a field edited after it passed is checked again.
            var isEmailValid = false
            var isNameValid = false
            // The predicate strips every char at or below a space, control characters included, as
            // Java's String.trim does.
            val strEmail: String = edtEmail.text.toString().trim { it <= ' ' }
            val strName: String = edtName.text.toString().trim { it <= ' ' }
            val strContact = edtContact.text.toString().trim { it <= ' ' }
            // The checks run in order, and a later field is checked only if the earlier ones pass,
            // so each tap flags at most one field. Example: a valid email with the name "Anna"
            // gets the five-char error, and the phone is not checked.
            if (TextUtils.isEmpty(strEmail)) {
                edtEmail.requestFocus()
                edtEmail.error = context.getString(R.string.email_required)
            } else if (strEmail.isNotEmpty() && ValidationUtils.isEmailValid(strEmail))
                isEmailValid = true
            else {
                if (!ValidationUtils.isEmailValid(strEmail)) {
                    edtEmail.requestFocus()
                    edtEmail.error = context.getString(R.string.email_must_be_valid)
                }
            }

            if (isEmailValid) {
                if (TextUtils.isEmpty(strName)) {
                    edtName.requestFocus()
                    edtName.error = context.getString(R.string.full_name_reqd)
                } else if (strName.length < 5) {
                    edtName.requestFocus()
                    edtName.error = context.getString(R.string.name_5_char_reqd)
                } else isNameValid = true

                if (isNameValid) {
                    if (TextUtils.isEmpty(strContact)) {
                        edtContact.requestFocus()
                        edtContact.error = context.getString(R.string.phone_number_required)
                    } else {
                        // Focus moves to the contact field before the result is known. On success
                        // the dialog is dismissed anyway.
                        edtContact.requestFocus()
                        val response = FormValidation.validatePhone(strContact)
                        // Comparing with == true treats a null valid as a failure. On failure msg
                        // is used as a string resource id for the error text.
                        if (response.valid == true) {
                            // This is the only path that calls the listener, and it passes the
                            // trimmed values.
                            dialogListner.onOkClicked(strEmail, strName, strContact)
                            dialog.dismiss()
                        } else {
                            edtContact.error = context.getString(response.msg)
                        }


                    }
                }
            }
        }
        // The form cannot be closed by a touch outside, so typed input is not lost by accident.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
