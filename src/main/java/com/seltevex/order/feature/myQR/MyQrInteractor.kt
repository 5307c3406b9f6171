/*
 * Forwards an access token to a MyQrRepository that each interactor creates for itself, and
 * returns the repository's RxJava Single of a QR token response.
 */
package com.seltevex.order.feature.myQR

import com.seltevex.order.feature.shared.model.response.QRTokenResponse
import com.seltevex.order.feature.shared.repository.MyQrRepository
import io.reactivex.Single

class MyQrInteractor {

    private val myQrRepository = MyQrRepository()

    fun getTokenForQr(accessToken: String): Single<QRTokenResponse>{
        return myQrRepository.generateQRtoken(accessToken)
    }
}
