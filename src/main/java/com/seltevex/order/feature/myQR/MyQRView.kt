/*
 * View contract that receives the QR token response to render as a QR code.
 */
package com.seltevex.order.feature.myQR

import com.seltevex.order.feature.shared.base.BaseView
import com.seltevex.order.feature.shared.model.response.QRTokenResponse

interface MyQRView : BaseView {
    fun generateQr(qrTokenResponse: QRTokenResponse?)
}
