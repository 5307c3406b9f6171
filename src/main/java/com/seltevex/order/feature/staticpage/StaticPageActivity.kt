/*
 * Displays one server-defined page. onCreate sets the toolbar title from the intent and asks the
 * presenter for the page by slug, and the presenter answers through showStaticPage or
 * showErrorDialog. The screen reuses the privacy-policy presenter and view contract rather than
 * types of its own. Missing extras fall back to empty text rather than null, so the request is
 * still made.
 */
package com.seltevex.order.feature.staticpage

import android.os.Bundle
import android.view.MenuItem
import com.seltevex.order.R
import com.seltevex.order.feature.privacypolicy.PrivacyPolicyPresenter
import com.seltevex.order.feature.privacypolicy.PrivacyPolicyiew
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.model.response.PageData
import com.seltevex.order.utils.util.customviews.CustomDialog
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_static_page.*

/**
 * Shows one static page (GET page/{slug}); opened with the "slug" and "pageTitle" extras by
 * MoreFragment, SignUpActivity and OrderActivity.
 */
class StaticPageActivity : BaseActivity<PrivacyPolicyiew, PrivacyPolicyPresenter>(), PrivacyPolicyiew {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_static_page)
        setSupportActionBar(toolBar)
        // An absent extra gives an empty title rather than null.
        title = intent?.getStringExtra("pageTitle") ?: ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        presenter.getStaticPage(intent?.getStringExtra("slug") ?: "")
    }

    override fun createPresenter() = PrivacyPolicyPresenter()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts as back; the call still falls through, and the superclass result is
        // returned.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * The page arrives as site settings: the text sections are shown in order, blank ones left out.
     */
    override fun showStaticPage(pageData: PageData?) {
        // The logo is loaded only when a URL is present; otherwise imvPageLogo keeps what its
        // layout gives it.
        if (!pageData?.logo.isNullOrEmpty()) {
            Picasso.get().load(pageData?.logo).into(imvPageLogo)
        }
        // Example: title "Contact", blank address, phone "123" and the rest null give
        // "Contact\n\n123"; a null pageData gives empty text.
        txvPageContent?.text = listOf(
            pageData?.section1Title, pageData?.section1Address, pageData?.phone,
            pageData?.section1Phone, pageData?.section1Mobile, pageData?.section1Email,
            pageData?.section2Title, pageData?.section2Content1, pageData?.section2Content2,
            pageData?.section2Content3, pageData?.section2Content4, pageData?.section2Content5,
            pageData?.section2Content6, pageData?.section3Title, pageData?.section3Content1,
            pageData?.section3Content2, pageData?.section3Content3, pageData?.section4Title,
            pageData?.section4Description
        ).filterNot { it.isNullOrBlank() }.joinToString("\n\n")
    }

    override fun showErrorDialog(errorMsg: String?) {
        // Confirming the error closes the screen, since it has nothing to show without the page.
        CustomDialog.showMessagePop(this, errorMsg ?: "Something went wrong.", object : DialogListener {
            override fun onOkClicked() {
                onBackPressed()
            }
        })
    }
}
