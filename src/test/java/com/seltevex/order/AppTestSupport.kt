package com.seltevex.order

import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.main.MainInteractor
import com.seltevex.order.feature.shared.model.request.LoginRequest
import com.seltevex.order.network.RetrofitHelper
import com.seltevex.order.server.ShopServer
import com.seltevex.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * What screen tests share: one server replacement for the test run, the app pointed at it, a
 * bounded wait that keeps delivering main-thread work, and a login as the app's login sheet does it.
 */
object AppTestSupport {
    /**
     * Lazy, so the server starts on first use and stays up for every later test in the same JVM.
     */
    val server: ShopServer by lazy { ShopServer.start() }
    val app get() = RuntimeEnvironment.getApplication()

    /** Call in @Before: fresh app state, pointed at the server. */
    fun pointAppAtServer() {
        // Dropped first, so the next getAppDatabase call builds a database for this test's app
        // instance.
        freshDatabase()
        // Set before RetrofitHelper.init runs.
        System.setProperty("shop.baseUrl", server.shopBaseUrl)
        System.setProperty("analytics.baseUrl", server.analyticsBaseUrl)
        RetrofitHelper.init(app)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        installProviders()
        PreferenceUtils.saveWarehouseId(1, app)
    }

    /** Creates the manifest's content providers (Picasso's among them), as Android does at start. */
    fun installProviders() {
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
            .providers.forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
            }
    }

    /** The app keeps one database instance open for the process: drop it so this test builds its own. */
    fun freshDatabase() {
        // Clears the static field by reflection; if AppDatabase renames that field, this throws
        // NoSuchFieldException.
        AppDatabase::class.java.getDeclaredField("appDatabase").apply { isAccessible = true }.set(null, null)
    }

    /** Pulls [layout] down as a user does: its refresh listener runs. */
    fun pullToRefresh(layout: SwipeRefreshLayout) {
        // Reads the private listener field; if no listener is set, the cast of null throws.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Idles the main looper until [cond] holds, for at most 20 s. */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            // Each round runs queued main-thread work before checking the condition, so callbacks
            // posted there are seen.
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            // A short sleep lets io threads progress without a busy spin.
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Runs a chain of the app (which may deliver on the main thread) while the main looper idles. */
    fun <T> Single<T>.await(): T {
        var result: T? = null
        var error: Throwable? = null
        subscribeOn(Schedulers.io()).subscribe({ result = it }, { error = it })
        waitFor("a result") { result != null || error != null }
        // The error is rethrown as it came, so tests see the app's own exception.
        error?.let { throw it }
        return result!!
    }

    /** Logs the seed user in and keeps the session as the app does after its login sheet. */
    fun loginSeedUser(email: String = "sita@example.com", password: String = "secret123") {
        // doLogin delivers on the main thread, so wait while idling it rather than blocking it
        val login = MainInteractor().doLogin(LoginRequest(username = email, password = password)).await()
        val user = server.shop.user(email)!!
        MainInteractor().saveloginResponseToDb(login.copy(issuedTime = System.currentTimeMillis()), AppDatabase.getAppDatabase(app))
            .subscribeOn(Schedulers.io()).timeout(20, TimeUnit.SECONDS).blockingGet()
        PreferenceUtils.saveLoggedInStatus(app, true)
        PreferenceUtils.saveProfileId(app, user.id)
    }

    /** The next activity [from] started, once it has started one. */
    fun nextStarted(from: android.app.Activity): Intent {
        var next: Intent? = null
        waitFor("an activity started by ${from.javaClass.simpleName}") {
            // (past the location-permission requests of the analytics SDK)
            do next = shadowOf(from).nextStartedActivity while (next?.action == "android.content.pm.action.REQUEST_PERMISSIONS")
            next != null
        }
        return next!!
    }
}
