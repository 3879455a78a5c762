/*
 * Holds one alert's display fields, gated by an enable flag.
 */
package com.android.vending.tv.models

data class Alert(
    val enable: Boolean,
    val title: String,
    val image: String,
    val message: String,
    val link: String
)
