/*
 * A hand-built mutable property reference to ProductDetailFragment.myView. get and set cast the
 * bound receiver and access the property directly, while name, owner and the JVM getter signature
 * describe it for reflection.
 */
package com.seltevex.order.feature.productdetail

import android.view.View

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class MyViewPropertyReference(receiver: ProductDetailFragment) : MutablePropertyReference0(receiver) {
    override fun get(): Any {
        return (this.receiver as ProductDetailFragment).myView
    }

    /**
     * The cast throws if the value is null or not a View.
     */
    override fun set(value: Any?) {
        (this.receiver as ProductDetailFragment).myView = value as View
    }

    override val name: String
        get() = "myView"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ProductDetailFragment::class.java)
    }

    override fun getSignature(): String {
        return "getMyView()Landroid/view/View;"
    }
}
