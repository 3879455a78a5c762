/*
 * Names a playlist by its title and path; every field has a default, so it can be built with no
 * arguments.
 */
package com.android.vending.tv.models

data class M3UPlaylist (
    val id: Int? = null,
    val title: String = "",
    val path: String = "",
)
