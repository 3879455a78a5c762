/*
 * Describes a match between two teams, with their flags, the event name, and start and end times
 * kept as strings; the type, logo and category may be null.
 */
package com.android.vending.tv.models

data class LiveEvent(
    val teamA: String,
    val teamB: String,
    val teamAFlag: String,
    val teamBFlag: String,
    val eventName: String,
    val eventType: String?,
    val startTime: String,
    val endTime: String,
    val eventLogo: String? = null,
    val eventCat: String?=null
)
