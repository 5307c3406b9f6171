/*
 * Runs the app's real start-up chain under Robolectric with native graphics, so views are laid out
 * and drawn to real pixels. Each next screen is built from the Intent the previous activity
 * actually started, so the order of splash, loading and main is the one the app itself chooses.
 * show prints a screen by walking its decor view with walk and name, and savePng draws the same
 * tree into a bitmap.
 */
package com.seltevex.order

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.AppTestSupport.app
import com.seltevex.order.AppTestSupport.waitFor
import com.seltevex.order.feature.home.HomeFragment
import com.seltevex.order.feature.loading.LoadingActivity
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.splash.SplashActivity
import com.seltevex.order.utils.util.PreferenceUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Not a test: the app's start, shown. Starts the server replacement, launches SplashActivity as a
 * fresh install in Kathmandu, follows it through LoadingActivity to MainActivity and prints what
 * each screen shows; saves the main screen to target/main-screen.png. Its name keeps it out of the
 * normal test run: `mvn -B test -Dtest=StartTour -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTour {
    @Test
    fun tour() {
        // This must come first: it resets the database and points the network layer at the server
        // before any screen starts.
        AppTestSupport.pointAppAtServer()
        println("Server replacement at ${AppTestSupport.server.shopBaseUrl}")
        PreferenceUtils.saveIsFirstLaunch(app, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Gives the GPS provider a stored fix, so a last-known-location lookup can answer at once
        // after the grant above.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 27.71; longitude = 85.32; time = 1 })

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(splash)
        // nextStarted skips the analytics permission intents, so this is the intent the splash
        // screen itself started.
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, AppTestSupport.nextStarted(splash)).setup().get()
        show(loading)
        var next: Intent? = null
        waitFor("MainActivity") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // (a permission request may come first)
            next = shadowOf(loading).nextStartedActivity ?: next
            next?.component?.className == MainActivity::class.java.name
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // single() fails if there is no HomeFragment or more than one.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        waitFor("home rows") { home.homeAdapter?.homeItemsList?.isNotEmpty() == true }
        // After the rows arrive, two more seconds of looper time let delayed main-thread work run
        // before the tree is printed and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        show(main)
        println("Warehouse: ${PreferenceUtils.getWarehouseIdFromPref(app)} ${PreferenceUtils.getWarehouseTitleFromPref(app)}")
        savePng(main, File("target/main-screen.png"))
    }

    /** Prints the screen's name and the text of its visible TextViews, lists with their size. */
    private fun show(activity: Activity) {
        println("=== ${activity.javaClass.simpleName} ===")
        walk(activity.window.decorView, 1)
    }

    private fun walk(view: View, depth: Int) {
        // Views that are hidden or fully clipped are skipped, along with their whole subtree.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        val indent = "  ".repeat(depth)
        if (view is RecyclerView) println("$indent[list ${name(view)}: ${view.adapter?.itemCount ?: 0} items]")
        if (view is TextView && view.text.isNotBlank()) println("$indent${name(view)}: ${view.text.toString().replace('\n', ' ')}")
        // Depth grows only below a RecyclerView, so list rows print indented under their list line
        // while ordinary nested layouts stay flat.
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), depth + if (view is RecyclerView) 1 else 0)
    }

    /**
     * The id's resource entry name is used where it exists; a view with no id, or with an id the
     * resources can't resolve, is named by its class.
     */
    private fun name(view: View) = if (view.id == View.NO_ID) view.javaClass.simpleName
        else try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { view.javaClass.simpleName }

    private fun savePng(activity: Activity, file: File) {
        val root = activity.window.decorView
        // The decor view must already be laid out, because createBitmap throws for a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect; use closes the file stream.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Main screen saved to ${file.absolutePath} (${root.width}x${root.height})")
    }
}
