/*
 * Fetches one page of product search results by forwarding the token, warehouse, query and paging
 * to a repository, and returns its Single unchanged.
 */
package com.seltevex.order.feature.search

import com.seltevex.order.feature.shared.model.response.BaseArrayResponse
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.repository.SearchRepository

import io.reactivex.Single

class SearchInteractor {

    private val searchRepository = SearchRepository()

    fun getSearchProducts(accessToken: String, warehouseId: Int, query: String, page: Int, perPage: Int): Single<BaseArrayResponse<Products>> {
        // The repository takes the query before warehouseId, so the arguments are reordered here.
        return searchRepository.getSearchResults(accessToken, query, warehouseId, page, perPage)
    }

}
