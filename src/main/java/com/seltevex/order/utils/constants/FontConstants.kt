/*
 * Relative paths to three Roboto TTF files, declared val rather than const.
 */
package com.seltevex.order.utils.constants

object FontConstants {
    val ROBOTOREGULAR = "fonts/roboto_regular.ttf"
    val ROBOTOBOLD = "fonts/roboto_bold.ttf"
    val ROBOTOMEDIUM = "fonts/roboto_medium.ttf"
}
