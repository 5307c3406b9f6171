/*
 * Checks form input and reports the result as a Validation holding a pass flag and a string
 * resource id for the error text. Each check makes a new Validation, stores it in the shared
 * field, fills it in and returns it, so callers read valid and, on failure, msg. The checks cover
 * a name, a phone number, a login e-mail, an e-mail or phone, a password, and a change-password
 * triple.
 */
package com.seltevex.order.utils.util.validation

import android.util.Patterns

import com.seltevex.order.R

object FormValidation {
    /**
     * Overwritten at the start of every check; results already returned keep their own object
     * because each call allocates a fresh one.
     */
    private var validation: Validation? = null

    fun validateUser(user: String?): FormValidation.Validation {
        validation = Validation()
        if (user != null && user.isNotEmpty()) {
            validation?.valid = true
        } else {
            validation!!.msg = R.string.first_name_required
            validation!!.valid = false
        }

        return validation as Validation
    }
    /**
     * valid stays null only until a check sets it, which every check here does; msg stays 0 on
     * success, so it is only meaningful when valid is false.
     */
    class Validation {
        var valid: Boolean? = null
        var msg: Int = 0
    }
    fun validatePhone(phone: String?): FormValidation.Validation {
        validation = Validation()
        // phone!! throws on null input; only an exact length of 10 passes, so "98765" (5) or 11
        // characters give mobile_must_be_valid, and the characters themselves are not checked.
        if (phone!!.isEmpty()) {
            validation?.msg = R.string.phone_number_required
            validation?.valid = false

        } else if (phone.length < 10) {
            validation?.msg = R.string.mobile_must_be_valid
            validation?.valid =false

        } else if (phone.length > 10) {
            validation?.msg = R.string.mobile_must_be_valid
            validation?.valid = false
        } else
            validation!!.valid = true

        return validation as Validation
    }
    fun validateLoginEmail(email: String?): FormValidation.Validation {
        validation = Validation()
        if (email != null && email.isNotEmpty()) {
            validation?.valid = true
        } else {
            validation?.msg = R.string.email_required
            validation?.valid = false
        }
        return validation as Validation
    }
    // Accepts either an e-mail address or a phone number
    fun validateEmail(email: String?): FormValidation.Validation {
        validation = Validation()
        if (email != null && email.isNotEmpty()) {
            val isEmail = Patterns.EMAIL_ADDRESS.matcher(email).matches()
            validation?.valid = isEmail
            if(!isEmail) {
                val isPhone = Patterns.PHONE.matcher(email).matches()
                validation?.valid = isPhone
                if(!isPhone)
                   validation?.msg = R.string.error_email

            }
        } else {
            validation?.msg =
                R.string.email_required

            validation?.valid = false
        }

        return validation as Validation
    }
    fun validatePassword(password: String?): FormValidation.Validation {
        validation = Validation()
        // Six characters is the minimum: "abc12" (5) fails with password_at_least_six_character,
        // while "abc123" passes.
        if (password?.isNotEmpty() == true) {
            if (password.length >= 6) {
                validation?.valid = true
            } else {
                validation?.valid = false
                validation?.msg = R.string.password_at_least_six_character
            }
        } else {
            validation?.valid = false
            validation?.msg = R.string.password_required
        }
        return validation as Validation
    }

    fun changePassword(oldPass: String?, newPass: String?, confPass: String?): FormValidation.Validation {
        validation = Validation()
        if (oldPass?.isNotEmpty() == true) {
            // new_pwd_empty appears only when both new fields are empty; if just one is empty they
            // differ and the mismatch message is given, and the new password's length is not
            // checked.
            if (newPass.isNullOrEmpty() && confPass.isNullOrEmpty()) {
                validation?.valid = false
                validation?.msg = R.string.new_pwd_empty
            }
            else if(newPass == confPass){

                validation?.valid = true
            } else{
                validation?.valid = false
                validation?.msg = R.string.new_confirm_pwd_dont_match
            }
        } else {
            validation?.valid = false
            validation?.msg = R.string.old_pwd_empty
        }
        return validation as Validation
    }

}
