/*
 * Shows the user's QR code and refreshes it on a timer. onCreate starts a Timer whose task asks
 * the presenter for a token and passes it the txvQrText view. The presenter answers through
 * generateQr, which encodes the token as a bitmap and puts it in imvQR. onDestroy cancels the
 * Timer.
 */
package com.seltevex.order.feature.myQR

import android.os.Bundle
import android.widget.ImageView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.response.LoginResponse
import com.seltevex.order.feature.shared.model.response.QRTokenResponse
import com.seltevex.order.utils.util.QRUtil
import com.seltevex.order.utils.util.customviews.BoldTextView
import com.google.gson.Gson
import com.google.zxing.WriterException
import java.util.Timer
import java.util.TimerTask

class MyQRActivity : BaseActivity<MyQRView, MyQRPresenter>(), MyQRView{

    private var eventLogs = EventLogs()
    private var qrTimer: Timer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the field's initial instance with the shared one before any request uses it.
        eventLogs = EventLogs.getInstance()
        setContentView(R.layout.activity_my_qr)
        doApiCallEvery5mins()
    }

    override fun createPresenter() = MyQRPresenter(this)

    override fun generateQr(qrTokenResponse: QRTokenResponse?) {
        // A null response or a null token is encoded as an empty string.
        val qrToken = qrTokenResponse?.qrToken ?: ""
        generateQR(qrToken)
    }

    private fun generateQR(token: String) {
        val json = getJson()
        try {
            val bitmap = QRUtil.encodeAsBitmap(this, token)
            findViewById<ImageView>(R.id.imvQR)?.setImageBitmap(bitmap)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }

    private fun getJson(): String {
        val loginResponse = LoginResponse(0, "", 3434, "Bearer 1234", "", 1, 0L)
        return Gson().toJson(loginResponse)
    }

    private fun doQrGenerateApiCall() {
        presenter.getTokenForQr(this, findViewById<BoldTextView>(R.id.txvQrText), eventLogs)
    }

    private fun doApiCallEvery5mins(){
        // TimerTask runs on the Timer's own background thread, not the main thread; onDestroy
        // cancels the Timer so no token is asked for once the screen is gone.
        qrTimer = Timer()
        qrTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                doQrGenerateApiCall()
            }
        }, 0, 1000 * 60 * 5)
    }

    override fun onDestroy() {
        qrTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Errors sent to this screen show nothing.
     */
    override fun showErrorDialog(errorMsg: String?) {}
}
