/*
 * Holds page content that Gson decodes from a flat JSON object whose keys name a page section and
 * a slot, such as "section2 link3". Every field is a nullable String that defaults to null, so a
 * key missing from the response leaves its field null and does not fail the parse. The keys
 * contain spaces and hyphens, which Kotlin names can't carry, so each field binds to its key only
 * through its SerializedName. Renaming a property is harmless, but changing an annotation string
 * breaks that field's mapping.
 */
package com.seltevex.order.feature.shared.model.response

import com.google.gson.annotations.SerializedName

class PageData {
    @SerializedName("logo")
    var logo: String? = null

    @SerializedName("sitelogo")
    var sitelogo: String? = null

    @SerializedName("phone")
    var phone: String? = null

    /**
     * Both price keys are read as text, not numbers: Gson's string adapter also turns a JSON
     * number into a String here. Callers must parse them and handle null or non-numeric values.
     */
    @SerializedName("max-price")
    var maxPrice: String? = null

    @SerializedName("min-price")
    var minPrice: String? = null

    @SerializedName("section1 title")
    var section1Title: String? = null

    @SerializedName("section1 address")
    var section1Address: String? = null

    @SerializedName("section1 phone")
    var section1Phone: String? = null

    @SerializedName("section1 mobile")
    var section1Mobile: String? = null

    @SerializedName("section1 email")
    var section1Email: String? = null

    /**
     * Section five comes before sections four, three and two. Gson matches fields by key name, so
     * their order in this class has no effect on parsing.
     */
    @SerializedName("section5 facebook")
    var section5Facebook: String? = null

    @SerializedName("section5 instagram")
    var section5Instagram: String? = null

    @SerializedName("section5 twitter")
    var section5Twitter: String? = null

    @SerializedName("section4 title")
    var section4Title: String? = null

    @SerializedName("section4 appstore link")
    var section4AppstoreLink: String? = null

    @SerializedName("section4 googleplay link")
    var section4GoogleplayLink: String? = null

    @SerializedName("section4 description")
    var section4Description: String? = null

    @SerializedName("section4 googleplay")
    var section4Googleplay: String? = null

    @SerializedName("section4 appstore")
    var section4Appstore: String? = null

    @SerializedName("section3 title")
    var section3Title: String? = null

    @SerializedName("section3 content3")
    var section3Content3: String? = null

    @SerializedName("section3 link3")
    var section3Link3: String? = null

    @SerializedName("section3 link2")
    var section3Link2: String? = null

    @SerializedName("section3 content2")
    var section3Content2: String? = null

    @SerializedName("section3 link1")
    var section3Link1: String? = null

    @SerializedName("section3 content1")
    var section3Content1: String? = null

    /**
     * Section two has content and link keys numbered 1 through 6, and section three has them
     * numbered 1 through 3. Each number must match its JSON key exactly.
     */
    @SerializedName("section2 content6")
    var section2Content6: String? = null

    @SerializedName("section2 link6")
    var section2Link6: String? = null

    @SerializedName("section2 content5")
    var section2Content5: String? = null

    @SerializedName("section2 link5")
    var section2Link5: String? = null

    @SerializedName("section2 content4")
    var section2Content4: String? = null

    @SerializedName("section2 link4")
    var section2Link4: String? = null

    @SerializedName("section2 content3")
    var section2Content3: String? = null

    @SerializedName("section2 link3")
    var section2Link3: String? = null

    @SerializedName("section2 content2")
    var section2Content2: String? = null

    @SerializedName("section2 link2")
    var section2Link2: String? = null

    @SerializedName("section2 content1")
    var section2Content1: String? = null

    @SerializedName("section2 link1")
    var section2Link1: String? = null

    @SerializedName("section2 title")
    var section2Title: String? = null
}
