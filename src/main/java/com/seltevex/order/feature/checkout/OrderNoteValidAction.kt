/*
 * Applies the order note to the view if it has text; a null or empty note clears the stored note
 * and closes the bottom sheet.
 */
package com.seltevex.order.feature.checkout

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class OrderNoteValidAction(private val orderNote:String?) : MvpBasePresenter.ViewAction<CheckoutView> {
    override fun run(view: CheckoutView) {
        if(orderNote != null && orderNote.isNotEmpty()) view.useOrderNote()
        else {
            view.setOrderNoteToEmpty()
            view.collapseBottomSheet()
        }
    }

}
