/*
 * Describes one channel, with its formats and an optional live event.
 */
package com.android.vending.tv.models

data class Channel(
    val id: Int,
    val title: String,
    val image: String,
    val slug: String,
    val cat: String,
    val formats: List<FormatsNew>,
    val eventInfo: LiveEvent?,
    val isFav: Boolean = false
)
