/*
 * Calls FormValidation's validators and compares what each returns: a valid flag and, when
 * invalid, the string resource id of the message to show.
 */
package com.seltevex.order.utils

import com.seltevex.order.R
import com.seltevex.order.utils.util.validation.FormValidation
import com.seltevex.order.utils.util.validation.ValidationUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules that sign-up, login, profile and the forms rest on. */
@RunWith(RobolectricTestRunner::class)
class FormValidationTest {

    /**
     * Compares the resource id, not the text; a null valid flag fails with a NullPointerException
     * rather than an assertion.
     */
    private fun assertInvalid(result: FormValidation.Validation, msg: Int) {
        assertFalse(result.valid!!)
        assertEquals(msg, result.msg)
    }

    @Test
    fun phoneMustHaveTenDigits() {
        assertTrue(FormValidation.validatePhone("9812345678").valid!!)
        // Emptiness is checked first and has its own message; 9 and 11 digits both get the mobile
        // message.
        assertInvalid(FormValidation.validatePhone(""), R.string.phone_number_required)
        assertInvalid(FormValidation.validatePhone("981234567"), R.string.mobile_must_be_valid)
        assertInvalid(FormValidation.validatePhone("98123456789"), R.string.mobile_must_be_valid)
    }

    @Test
    fun loginAcceptsEmailOrPhone() {
        assertTrue(ValidationUtils.isEmailValid("jane@shop.example"))
        // validateEmail also passes a ten-digit phone number, as login takes either.
        assertTrue(FormValidation.validateEmail("9812345678").valid!!)
        assertInvalid(FormValidation.validateEmail("not an address"), R.string.error_email)
        assertInvalid(FormValidation.validateEmail(null), R.string.email_required)
        assertInvalid(FormValidation.validateLoginEmail(""), R.string.email_required)
        assertInvalid(FormValidation.validateUser(""), R.string.first_name_required)
    }

    @Test
    fun passwordNeedsSixCharacters() {
        assertTrue(FormValidation.validatePassword("abc123").valid!!)
        // Six is the minimum: five characters fail, six pass.
        assertInvalid(FormValidation.validatePassword("abc12"), R.string.password_at_least_six_character)
        assertInvalid(FormValidation.validatePassword(null), R.string.password_required)
    }

    @Test
    fun changePasswordChecksOldAndMatchingNew() {
        // The old password only has to be present; three characters pass here.
        assertTrue(FormValidation.changePassword("old", "secret1", "secret1").valid!!)
        assertInvalid(FormValidation.changePassword("", "secret1", "secret1"), R.string.old_pwd_empty)
        // Empty new passwords get the new-password message before any matching is checked.
        assertInvalid(FormValidation.changePassword("old", "", ""), R.string.new_pwd_empty)
        assertInvalid(FormValidation.changePassword("old", "secret1", "secret2"), R.string.new_confirm_pwd_dont_match)
    }
}
