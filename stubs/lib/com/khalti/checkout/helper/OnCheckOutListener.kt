// Stand-in for the Khalti checkout SDK's OnCheckOutListener (com.khalti.checkout.helper), which no
// package registry here serves. Only the members the app calls.
package com.khalti.checkout.helper

interface OnCheckOutListener {
    fun onError(action: String, errorMap: Map<String, String>)

    fun onSuccess(data: Map<String, Any>)
}
