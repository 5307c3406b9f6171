/*
 * Binds redeem user groups into RecyclerView rows, each showing the group's title and loyalty
 * points range and styled for that group. onCreateViewHolder inflates one row per holder.
 * onBindViewHolder fills in the text and then calls setBgDrawable, which picks a color pair and a
 * tint resource by comparing the lowercased title with localized string resources. Every bind
 * builds new drawables, so rows never share drawable state.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.response.RedeemProductUserGroup
import com.seltevex.order.feature.shared.viewholder.RedeemUserGroupVH
import java.util.Locale

/**
 * The context resolves string and color resources during binding. userGroupList is read on every
 * call, so after the caller assigns a new list or changes this one, it must notify the adapter or
 * the counts and rows fall out of step.
 */
class RedeemUserGroupAdapter(
    var context: Context,
    var userGroupList: List<RedeemProductUserGroup>
) :
    RecyclerView.Adapter<RedeemUserGroupVH>() {

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RedeemUserGroupVH {
        // The inflater comes from the parent's context so the row takes on the parent's theme.
        // attachToRoot is false because RecyclerView attaches the view itself.
        val inflater = LayoutInflater.from(viewGroup.context)
        return RedeemUserGroupVH(inflater.inflate(R.layout.adapter_user_groups, viewGroup, false))
    }

    override fun onBindViewHolder(holder: RedeemUserGroupVH, position: Int) {

        val userGroup = userGroupList[position]
        val size = userGroupList.size

        // The holder views are nullable, so a missing view skips its text quietly instead of
        // failing the bind.
        holder.txvUserGroupName?.text = userGroup.title
        holder.txvUserGroupPts?.text = userGroup.loyaltyPointsRange

        // Styling runs on every bind because holders are recycled. Every branch of setBgDrawable
        // sets the gradient, the circle and the tint together, so nothing from a previously bound
        // group survives.
        setBgDrawable(userGroup, holder)

    }


    override fun getItemCount(): Int {
        return userGroupList.size
    }


    /*--> Set gradient backgrounds and crystal tint by user group title*/
    private fun setBgDrawable(
        userGroup: RedeemProductUserGroup,
        holder: RedeemUserGroupVH
    ) {
        // Branches are tried from top to bottom, and the first equal match wins. A null title
        // makes each left side null, which never equals a string, so it falls through to else. For
        // example, "Gold" lowercases to "gold" and takes the gold branch only if loyalty_gold
        // resolves to exactly that text.
        when {
            userGroup.title?.toLowerCase(Locale.getDefault()) == context.getString(R.string.loyalty_normal) -> {
                // This is a two-stop vertical gradient, with the first color at the top edge and
                // the second at the bottom.
                val gd = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                        Color.parseColor("#029749"), Color
                            .parseColor("#014C25")
                    )
                )
                // GradientDrawable takes the radius in pixels, not dp, so the visible rounding
                // looks smaller on denser screens.
                gd.cornerRadius = 10f

                // A new drawable on each bind keeps rows independent, because GradientDrawable is
                // mutable and a single shared instance would carry changes to every view using it.
                holder.vwGradientBg?.setBackgroundDrawable(gd)

                val circle = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                        Color.parseColor(
                            "#029749"
                        ), Color.parseColor("#014C25")
                    )
                )
                circle.shape = GradientDrawable.OVAL
                circle.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                // Adds a 2-pixel stroke around the oval, drawn over the gradient fill.
                circle.setStroke(2, Color.parseColor("#FFFFFF"))
                holder.vwCircle?.setBackgroundDrawable(circle)

                // The tint comes from a color resource for each group, and ContextCompat resolves
                // it as a ColorStateList so state-dependent colors keep working.
                holder.rllCrystalTintLayer?.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.crystal_bg_tint_normal)

            }
            // The silver, gold, diamond and platinum branches repeat the normal branch step for
            // step and differ only in their color pairs and tint resource.
            userGroup.title?.toLowerCase(Locale.getDefault()) == context.getString(R.string.loyalty_silver) -> {
                val gd = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                        Color.parseColor("#A7A8AB"), Color
                            .parseColor("#545456")
                    )
                )
                gd.cornerRadius = 10f

                holder.vwGradientBg?.setBackgroundDrawable(gd)

                val circle = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                        Color.parseColor(
                            "#A7A8AB"
                        ), Color.parseColor("#545456")
                    )
                )
                circle.shape = GradientDrawable.OVAL
                circle.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                circle.setStroke(2, Color.parseColor("#FFFFFF"))
                holder.vwCircle?.setBackgroundDrawable(circle)

                holder.rllCrystalTintLayer?.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.crystal_bg_tint_silver)

            }
            userGroup.title?.toLowerCase(Locale.getDefault()) == context.getString(R.string.loyalty_gold) -> {
                val gd = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                        Color.parseColor("#DC9202"), Color
                            .parseColor("#8A5E0A")
                    )
                )
                gd.cornerRadius = 10f

                holder.vwGradientBg?.setBackgroundDrawable(gd)

                val circle = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                        Color.parseColor(
                            "#DC9202"
                        ), Color.parseColor("#8A5E0A")
                    )
                )
                circle.shape = GradientDrawable.OVAL
                circle.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                circle.setStroke(2, Color.parseColor("#FFFFFF"))
                holder.vwCircle?.setBackgroundDrawable(circle)

                holder.rllCrystalTintLayer?.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.crystal_bg_tint_gold)

            }
            userGroup.title?.toLowerCase(Locale.getDefault()) == context.getString(R.string.loyalty_diamond) -> {
                val gd = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                        Color.parseColor("#B9F2FF"), Color
                            .parseColor("#12ABD2")
                    )
                )
                gd.cornerRadius = 10f

                holder.vwGradientBg?.setBackgroundDrawable(gd)

                val circle = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                        Color.parseColor(
                            "#B9F2FF"
                        ), Color.parseColor("#12ABD2")
                    )
                )
                circle.shape = GradientDrawable.OVAL
                circle.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                circle.setStroke(2, Color.parseColor("#FFFFFF"))
                holder.vwCircle?.setBackgroundDrawable(circle)

                holder.rllCrystalTintLayer?.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.crystal_bg_tint_diamond)

            }
            // The else branch reuses platinum's colors and tint.
            userGroup.title?.toLowerCase(Locale.getDefault()) == context.getString(R.string.loyalty_platinum) -> {
                val gd = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                        Color.parseColor("#690AA8"), Color
                            .parseColor("#350A52")
                    )
                )
                gd.cornerRadius = 10f

                holder.vwGradientBg?.setBackgroundDrawable(gd)

                val circle = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                        Color.parseColor(
                            "#690AA8"
                        ), Color.parseColor("#350A52")
                    )
                )
                circle.shape = GradientDrawable.OVAL
                circle.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                circle.setStroke(2, Color.parseColor("#FFFFFF"))
                holder.vwCircle?.setBackgroundDrawable(circle)

                holder.rllCrystalTintLayer?.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.crystal_bg_tint_platinum)

            }
            else -> {
                // This is the fallback for a null title or for any title that matches none of the
                // five resources. It applies the same colors and tint resource as platinum, so an
                // unknown group looks exactly like platinum.
                val gd = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                        Color.parseColor("#690AA8"), Color
                            .parseColor("#350A52")
                    )
                )
                gd.cornerRadius = 10f

                holder.vwGradientBg?.setBackgroundDrawable(gd)

                val circle = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                        Color.parseColor(
                            "#690AA8"
                        ), Color.parseColor("#350A52")
                    )
                )
                circle.shape = GradientDrawable.OVAL
                circle.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                circle.setStroke(2, Color.parseColor("#FFFFFF"))
                holder.vwCircle?.setBackgroundDrawable(circle)

                holder.rllCrystalTintLayer?.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.crystal_bg_tint_platinum)

            }
        }
    }
}
