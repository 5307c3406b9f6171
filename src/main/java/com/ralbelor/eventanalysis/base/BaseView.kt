/*
 * Marker view interface extending Mosby's MvpView, used as a bound by the base types.
 */
package com.ralbelor.eventanalysis.base

import com.hannesdorfmann.mosby3.mvp.MvpView

interface BaseView : MvpView {
}
