/*
 * Pairs string identifiers with integer section codes, mostly as a name plus a matching Section
 * constant, such as adItem with adItemSection 1001. The integers are all distinct, covering 1000
 * to 1026 and 1034 to 1037, so a new code needs a value outside those ranges, such as 1027, to
 * stay unique. Some codes, like zeroSection, listViewSection and loyaltyTotalPtsSection, have no
 * string partner here.
 */
package com.seltevex.order.utils.constants

object CategoryConstants {
    const val lastSection = 1009
    const val last = "last"
    const val zeroSection = 1007
    const val midSection = 1008
    const val mid = "mid"

    const val adItem = "adItem"
    const val adItemSection = 1001

    const val categoryItem = "categoryItem"
    const val categoryItemSection = 1000

    const val relatedItem = "RelatedItem"
    const val relatedItemSection = 1003

    const val offerStatic = "static"
    const val offerStaticItemSection = 1004

    const val loading = "laoding"
    const val loadingSection = 1002

    /**
     * The value is capitalized Offer, while StringConstants.offer is lowercase offer. Kotlin's ==
     * on strings is case-sensitive, so the two never compare equal.
     */
    const val offer = "Offer"
    const val offerSection = 1005
    const val offerProductSection = 1006

    const val bannerType = "bannerType"
    const val bannerTypeSection = 1011

    /**
     * The type strings from here to gridListMixType share the product_ prefix in snake case,
     * unlike the camelCase identifiers elsewhere in this object.
     */
    const val horizontalType = "product_horizontal"
    const val horizontalTypeSection = 1012

    const val verticalType = "product_vertical"
    const val verticalTypeSection = 1013

    const val gridType = "product_grid"
    const val gridTypeSection = 1014

    const val gridListMixType = "product_grid_mix"
    const val gridListMixTypeSection = 1015

    const val franchiseSection = 1021

    const val brandType = "brandType"
    const val brandTypeSection = 1016

    const val notifDate = "notifDate"
    const val notifDateTypeSection = 1017

    const val notifBody = "notifBody"
    const val notifBodyTypeSection = 1018

    const val servicesSection = 1020

    const val listViewSection = 1019

    //keys
    const val services = "services"

    /**
     * first, together with mid and last above, holds the same values as first, mid and last in
     * StringConstants.
     */
    const val first = "first"
    const val franchise = "franchise"

    const val offerBanner = "banner"

    //offerType
    const val offerType = "offerType"

    const val offerBannerInHome = "offerBannerInHome"
    const val offerBannerInHomeSection = 1022

    const val cartType = "cartType"
    const val cartSection = 1010

    const val orderHistory = "orderHistory"
    const val orderHistorySection = 1023

    const val offerProducts = "Offer Products"


    const val contactLesDelivery = "contactLesDelivery"
    const val contactLesDeliverySection = 1025

    const val loyaltyTotalPtsSection = 1024

    const val noOffers = "noOffers"
    const val noOffersSection = 1026

    const val favItem = "favItem"
    const val favItemSection = 1034

    //************************************************************************************************
    //products


    const val redeemProduct = "redeemProduct"
    const val products = "products"
    const val redeemHistory = "redeemHistory"

    const val productsSection = 1035
    const val redeemProductSection = 1036
    const val redeemHistorySection = 1037

}
