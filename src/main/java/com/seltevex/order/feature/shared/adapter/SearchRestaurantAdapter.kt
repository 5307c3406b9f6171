/*
 * Feeds a list of strings into a RecyclerView and inflates adapter_search_restaurant for each row.
 * The row count follows the list size, and each holder wraps a row inflated without being attached
 * to its parent.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.viewholder.SearchRestaurantVH

class SearchRestaurantAdapter(
    var context: Context,
    var searchRestaurantList: List<String>
) :
    RecyclerView.Adapter<SearchRestaurantVH>() {

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): SearchRestaurantVH {
        val inflater = LayoutInflater.from(viewGroup.context)
        return SearchRestaurantVH(
            inflater.inflate(
                R.layout.adapter_search_restaurant,
                viewGroup,
                false
            )
        )
    }

    /**
     * Reads the list on every call, so the caller must notify the adapter after giving it a new or
     * changed list.
     */
    override fun getItemCount(): Int {
        return searchRestaurantList.size
    }

    override fun onBindViewHolder(holder: SearchRestaurantVH, position: Int) {

    }

}
