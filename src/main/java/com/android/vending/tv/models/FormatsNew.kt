/*
 * Pairs the display title of a format with the web link it opens.
 */
package com.android.vending.tv.models

data class FormatsNew(
    val title: String,
    val webLink: String
)
