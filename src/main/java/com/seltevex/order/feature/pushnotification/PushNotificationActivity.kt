/*
 * Routes a push-notification launch to a screen chosen by its "type" and "key" string extras. The
 * type is matched case-insensitively by substring. Product or category types open the main screen,
 * or notifications when the key is empty. Order types with a numeric key open order details. Any
 * other type opens notifications.
 */
package com.seltevex.order.feature.pushnotification

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.seltevex.order.R
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.notification.NotificationActivity
import com.seltevex.order.feature.orderdetail.OrderDetailActivity
import com.seltevex.order.utils.util.GlobalUtils

import java.util.HashMap
import java.util.Locale

class PushNotificationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link)

        // When "type" is missing or empty, no branch runs, so this activity stays on its own
        // layout and starts nothing.
        if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
            val type = intent.getStringExtra("type") ?: ""
            val key = intent.getStringExtra("key") ?: ""
            val url = intent.getStringExtra("url") ?: ""

            // The incoming "key" is forwarded as "typeId", and missing key or url extras become
            // empty strings.
            val extras = HashMap<String, String>()
            extras["typeId"] = key
            extras["type"] = type
            extras["url"] = url

            Log.d("Type and Key", "$type $key $url")

            // Products and category are tested first, so a type such as "category_order" never
            // reaches the order branch.
            if(type.lowercase(Locale.getDefault()).contains("products") || type.lowercase(Locale.getDefault()).contains("category")){
                when (key) {
                    "" -> {
                        // here you can navigate to common page or any specific page
                        GlobalUtils.navigateActivitywithData(
                            context = this,
                            isFinish = true,
                            activityClass = NotificationActivity::class.java,
                            extraInt = 0,
                            extras = extras,
                            extra = 0
                        )
                    }
                    else -> {
                        GlobalUtils.navigateActivitywithData(
                            context = this,
                            isFinish = true,
                            activityClass = MainActivity::class.java,
                            extraInt = 0,
                            extras = extras,
                            extra = 0
                        )
                    }
                }
            }else if(type.lowercase(Locale.getDefault()).contains("order") && key.toIntOrNull() != null){

                // Example: type "Order" with key "42" lowercases to "order" and parses to 42, so
                // OrderDetailActivity starts with orderId 42. This local intent shadows the
                // activity's intent property.
                val intent = Intent(applicationContext, OrderDetailActivity::class.java)
                // key is a numeric string here; an order push with an empty or non-numeric key
                // opens the notifications list like any other type.
                intent.putExtra("orderId", key.toInt())
                // Only this branch sends "fromActivity", and it does not forward the url extra.
                intent.putExtra("fromActivity", "notif")
                startActivity(intent)
            }else{
                GlobalUtils.navigateActivitywithData(
                    context = this,
                    isFinish = true,
                    activityClass = NotificationActivity::class.java,
                    extraInt = 0,
                    extras = extras,
                    extra = 0
                )
            }

        }
    }

}
