// Stand-in for the Khalti checkout SDK's PaymentPreference (com.khalti.checkout.helper), which no
// package registry here serves. Only the members the app calls.
package com.khalti.checkout.helper

enum class PaymentPreference {
    KHALTI
}
