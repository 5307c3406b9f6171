/*
 * One callback taking three Strings in email, name, contact-number order; swapped arguments still
 * compile.
 */
package com.seltevex.order.feature.shared.listener

interface FeedbackDialogListener {
    fun onOkClicked(email:String,name:String,contactNumber:String)
}
