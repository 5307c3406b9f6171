/*
 * Hosts a payment page in a WebView and reports the outcome to the calling activity through the
 * "paymentSuccessOrError" result extra, always with RESULT_OK. onCreate reads the title, URL and
 * order id from the launching intent, loads the page and installs a WebViewClient that watches
 * redirects. A success redirect asks OrderDetailPresenter for the order, and showOrderDetailInView
 * then chooses success or failure from its payment status. A cancel redirect, the toolbar Up
 * button, or a back press with no page history left all report failure and finish.
 */
package com.seltevex.order.feature.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.seltevex.order.R
import com.seltevex.order.feature.orderdetail.OrderDetailPresenter
import com.seltevex.order.feature.orderdetail.OrderDetailView
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.OrderByIdResponse
import kotlinx.android.synthetic.main.activity_webview.*
import java.util.Locale

class WebViewActivity : BaseActivity<OrderDetailView, OrderDetailPresenter>(), OrderDetailView
 {
    override fun createPresenter(): OrderDetailPresenter {
        return OrderDetailPresenter()
    }

     // Parsed from the string extra "orderId": a missing extra yields 0, while a non-numeric value
     // makes toInt throw in onCreate.
     var orderId : Int? = 0
     // Replaced by the shared EventLogs instance in onCreate before any presenter call uses it.
     var eventLogs = EventLogs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        eventLogs = EventLogs.getInstance()
        // Both extras must be present, because the cast to String fails when an extra is missing.
        val title = intent.getStringExtra("webViewTitle") as String
        val url = intent.getStringExtra("webViewUrl") as String
        orderId = (intent.getStringExtra("orderId") ?: "0" ).toInt()
        initializeToolbar(title)
        loadUrl(url)

        webView?.webViewClient = object : WebViewClient() {

            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
                // Fires for every sub-resource; the progress overlay is shown only while the page
                // is still loading.
                if (view.progress < 100) rllProgress?.visibility = View.VISIBLE
                Log.d("webView", "Loading")
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Log.d("webView", "Loading Finished")
                // Once the page is done, the WebView is stretched to fill its LinearLayout parent
                // and the progress overlay is hidden.
                webView?.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                rllProgress?.visibility = View.GONE
            }

            // Payment gateway redirects: verify the order on success, report failure on cancel
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                Log.d("Url", request?.url.toString())
                val intent = Intent()
                // Success needs both "/payment" and "/success" in the URL and is tested first, so
                // a URL such as .../payment/success?next=/cancel takes the lookup path. The
                // activity does not finish here; it finishes in showOrderDetailInView.
                if (request?.url.toString().contains("/payment") && request?.url.toString().contains(
                        "/success"
                    )
                ) {
                    presenter.getOrderById(
                        this@WebViewActivity,
                        orderId ?: 0,
                        eventLogs,
                        this@WebViewActivity,
                        webView
                    )
                }
                else if (request?.url.toString().contains("/cancel")) {
                    // Any other URL containing "/cancel" ends the flow as a failure at once.
                    intent.putExtra("paymentSuccessOrError", "failure")
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                // The default result lets the WebView keep loading the URL itself in every case.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        webView?.webChromeClient = WebChromeClient()
        webView?.settings?.domStorageEnabled = true
    }

    private fun loadUrl(url : String) {
        webView?.loadUrl(url)
        webView?.isHorizontalScrollBarEnabled = false
        webView?.isVerticalScrollBarEnabled = false
        webView?.settings?.javaScriptEnabled = true
    }


    private fun initializeToolbar(title : String)
    {
        setSupportActionBar(toolBar)
        if (supportActionBar != null) {
            supportActionBar?.setTitle(title)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }


    // The loading and error callbacks of OrderDetailView are left empty; the only progress
    // indicator here is rllProgress, driven by the WebViewClient.
    override fun hideSkeletonLoading() {
    }

    override fun showSkeletonLoading() {
    }

    override fun hideErrorLayout() {
    }

    override fun showErrorLayout(error: String) {
    }

    override fun showErrorDialog(errorMsg: String?) {
    }

     override fun onOptionsItemSelected(item: MenuItem): Boolean {
         return when (item.getItemId()) {
             // The Up button goes through onBackPressed, so it also reports failure.
             android.R.id.home -> {
                 onBackPressed()
                 return true
             }
             else -> return super.onOptionsItemSelected(item)
         }
     }


     // Back first walks the WebView's history. Only on the first page does it fall through to the
     // default handling, which ends in onBackPressed.
     override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
         if (keyCode == KeyEvent.KEYCODE_BACK) {
             if (webView?.canGoBack()!!) {
                 webView?.goBack()
                 return true
             }
         }
         return super.onKeyDown(keyCode, event)
     }

     // Always reports failure. The result code is RESULT_OK either way, so callers must read the
     // extra to tell the outcomes apart.
     override fun onBackPressed() {
         val intent = Intent()
         intent.putExtra("paymentSuccessOrError", "failure")
         setResult(Activity.RESULT_OK, intent)
         finish()
     }

    override fun showOrderDetailInView(orderDetail: OrderByIdResponse?, configResponse: ConfigResponse) {
         // The status is lowercased with the default locale, so the R.string.paid text must itself
         // be lowercase to match; for example, "Paid" matches only if that text is exactly "paid".
         // A null response or null status takes the failure branch.
         val status = orderDetail?.paymentStatus?.toLowerCase(Locale.getDefault())
         if (status==getString(R.string.paid)) {
             // Writes into the activity's launching intent rather than a new one, then returns it
             // as the result.
             intent.putExtra("paymentSuccessOrError", "success")
             setResult(Activity.RESULT_OK, intent)
             finish()
         } else {
             intent.putExtra("paymentSuccessOrError", "failure")
             setResult(Activity.RESULT_OK, intent)
             finish()
         }


     }
}
