package com.seltevex.order.feature.shared.model.response

/**
 * One row of the home list. type picks the row layout and decides which of the other fields is
 * set; hasNext says the app category has more than the products shown, so "see all" is offered.
 * Read-only so the adapter can smart-cast after its null checks.
 */
data class HomeReArranged(
    val type: String? = null,
    val appCategory: AppCategory? = null,
    val hasNext: Boolean = false,
    val homeBanners: List<BannerHomeModel>? = null,
    val categories: List<Categories>? = null,
    val offerBanners: List<BannerHomeModel>? = null,
    val brands: List<Brand>? = null
)
