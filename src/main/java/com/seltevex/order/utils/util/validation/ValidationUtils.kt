/*
 * Reduces validateEmail to a Boolean, so phone numbers also pass.
 */
package com.seltevex.order.utils.util.validation

object ValidationUtils {
    fun isEmailValid(email:String):Boolean{
        return FormValidation.validateEmail(email).valid!!
    }
}
