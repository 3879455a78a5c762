/*
 * Ties a channel's id and slug to its playable formats and the live event it carries.
 */
package com.android.vending.tv.models

data class EventChannel(
    val id: Int,
    val slug: String,
    val formats: List<FormatsNew>,
    val eventInfo: LiveEvent
)
