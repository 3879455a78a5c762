/*
 * Holds one notification's title and body, an optional image and query, a numeric type, a date
 * string, and a viewed flag that starts false.
 */
package com.android.vending.tv.models

data class Notification(
    val id: Int,
    val title: String,
    val body: String,
    val image: String? =null,
    val type: Int,
    val query: String?=null,
    val date:String,
    val isViewed: Boolean = false
)
