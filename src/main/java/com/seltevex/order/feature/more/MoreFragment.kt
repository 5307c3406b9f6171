/*
 * Builds the "more" menu screen: each tappable row sends the user to feedback, FAQ or notification
 * screens, the store listing, or the login sheet of MainActivity. Policy, about and terms taps
 * first log a screen event and then ask the presenter for a static page URL, which the MoreView
 * callback useUrl opens in a web view. onViewCreated wires every row to the single onClick
 * handler, sets section visibility from the stored login status, and then takes the shared
 * EventLogs instance. A top row expands or collapses the bottom section with an animated arrow.
 */
package com.seltevex.order.feature.more

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.seltevex.order.R
import com.seltevex.order.feature.faq.FaqActivty
import com.seltevex.order.feature.feedback.FeedbackActivity
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.notification.NotificationActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseFragment
import com.seltevex.order.feature.staticpage.StaticPageActivity
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.Animations
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.PreferenceUtils
import kotlinx.android.synthetic.main.fragment_more.*

import java.util.HashMap

class MoreFragment : BaseFragment<MoreView, MorePresenter>(), MoreView, View.OnClickListener {

    override fun createPresenter(): MorePresenter {
        return MorePresenter(context)
    }

    var eventLogs=EventLogs()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout is kept and reused when the view is recreated
        if (!::myView.isInitialized) {
            myView = inflater.inflate(R.layout.fragment_more, container, false)
        }
        return myView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        setUpView()
        // The field starts as a fresh EventLogs and is swapped here for the instance from
        // getInstance; click handlers read the field when they run, so logged events go through
        // that instance.
        eventLogs=EventLogs.getInstance()
    }



    override fun onClick(view: View?) {
        // The clicked view is matched against the synthetic layout views; a view that matches no
        // branch does nothing.
        when (view) {
            rllFeedback -> {
                startActivity(Intent(context, FeedbackActivity::class.java))
            }
            rllFaqs -> {
                startActivity(Intent(context, FaqActivty::class.java))
            }
            rllNotification -> {
                startActivity(Intent(context, NotificationActivity::class.java))
            }
            txvPrivacyPolicy -> {
                activity?.apply {
                    eventLogs.screenEvent(eventLogs.getCreateEvent(this),"Privacy Policy",this,txvAboutUs,"Privacy Policy")
                }
                // The title string resource is what the presenter gets; useUrl below is the view
                // callback that takes a URL and a text and opens them in a web view.
                presenter?.getStaticPageUrl(getString(R.string.privacy_policy))
            }
            txvAboutUs -> {
                activity?.apply {
                    eventLogs.screenEvent(eventLogs.getCreateEvent(this),"About Us",this,txvAboutUs,"About Us")
                }
                presenter?.getStaticPageUrl(getString(R.string.about_us))
            }
            txvTermsAndConditons -> {
                activity?.apply {
                    eventLogs.screenEvent(eventLogs.getCreateEvent(this),"Terms And Conditions",this,txvAboutUs,"Terms And Conditions")
                }
                presenter?.getStaticPageUrl(getString(R.string.terms_of_service))
            }
            rllRateUs -> {
                launchMarket()
            }
            btnLoginInMore -> {
                (activity as? MainActivity)?.expandLoginBottomSheet()
            }

            rllMoreTopSection -> {
                // Only a VISIBLE section collapses; GONE or INVISIBLE both take the expand branch.
                // Visibility is also set explicitly after each animation call, so the next tap
                // reads the new state.
                if (rllMoreBottomSection?.visibility == View.VISIBLE) {
                    Animations.toggleArrow(imvExpandMore, false)
                    Animations.collapse(rllMoreBottomSection)
                    rllMoreBottomSection?.apply {
                        viewGone(this)
                    }
                } else {
                    Animations.toggleArrow(imvExpandMore, true)
                    Animations.expand(rllMoreBottomSection)
                    rllMoreBottomSection?.apply {
                        viewVisible(this)
                    }
                }
            }


        }
    }

    /**
     * Nothing happens once the fragment has no context; a null url is passed on unchanged.
     */
    override fun useUrl(url: String?, text: String) {
        context?.let {
            GlobalUtils.navigateToWebView(it, text, url)
        }
    }

    /**
     * Set only once in onCreateView, guarded by isInitialized, so later view creations return this
     * same view.
     */
    private lateinit var myView: View


    /**
     * Each row gets this fragment as its listener, so all dispatch happens in onClick.
     */
    private fun initListener() {
        rllFeedback?.setOnClickListener(this)
        rllFaqs?.setOnClickListener(this)
        rllNotification?.setOnClickListener(this)
        txvPrivacyPolicy?.setOnClickListener(this)
        txvAboutUs?.setOnClickListener(this)
        txvTermsAndConditons?.setOnClickListener(this)
        rllRateUs?.setOnClickListener(this)
        btnLoginInMore?.setOnClickListener(this)
        rllMoreTopSection?.setOnClickListener(this)
    }

    /**
     * Packs the slug and page title under the keys "slug" and "pageTitle" for StaticPageActivity;
     * the false flag and both zeros go unchanged to GlobalUtils.
     */
    private fun openStaticPage(slug: String, pageTitle: String) {
        context?.let {
            val map = HashMap<String, String>()
            map["slug"] = slug
            map["pageTitle"] = pageTitle
            GlobalUtils.navigateActivitywithData(it, false, StaticPageActivity::class.java, map, 0, 0)
        }
    }

    private fun launchMarket() {
        // The market scheme opens an installed store app; when no activity handles it,
        // startActivity throws ActivityNotFoundException and the same id is opened as a web
        // address instead.
        val uri = Uri.parse("market://details?id=" + activity?.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity?.packageName)
                )
            )
        }

    }

    private fun setUpView() {
        // Only an exact true counts as logged in; any other result shows the not-logged-in section
        // and vwFirstMore.
        if (PreferenceUtils.getLoggedInStatus(context) == true) {
            rllNotLoggedInSection?.apply {
                viewGone(this)
            }
            vwFirstMore?.apply {
                viewGone(this)
            }
        } else {
            rllNotLoggedInSection?.apply {
                viewVisible(this)
            }
            vwFirstMore?.apply {
                viewVisible(this)
            }
        }
    }
}
