/*
 * Describes an event category: its title, image, item count and whether it is selected.
 */
package com.android.vending.tv.models

data class EventCat(
    val id: Int,
    val title: String,
    val image: String,
    val count: Int = 0,
    val selected: Boolean = false
)
