/*
 * Base class for Mosby MVP activities: it creates a CompositeDisposable in onCreate, disposes it
 * in onDestroy, and turns the toolbar home button into a back press.
 */
package com.ralbelor.eventanalysis.base

import android.os.Bundle
import android.view.MenuItem
import com.hannesdorfmann.mosby3.mvp.MvpActivity
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity<V : BaseView, P : BasePresenter<V>> : MvpActivity<V, P>(), BaseView {

    private var compositeDisposable: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDestroy() {
        compositeDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Home returns true to mark the item as handled; any other item returns false so normal menu
     * handling goes on.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> false
        }
    }
}
