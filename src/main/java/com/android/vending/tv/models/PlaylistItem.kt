package com.android.vending.tv.models

/**
 * One playlist entry; only name and link are required. id is set for rows of the favplaylist
 * table, and isFav marks a stored favourite.
 */
data class PlaylistItem(
    val name: String,
    val link: String,
    val logo: String? = null,
    val group: String? = null,
    val referrer: String? = null,
    val userAgent: String? = null,
    val origin: String? = null,
    val cookie: String? = null,
    val drmLicense: String? = null,
    val drmScheme: String? = null,
    val id: Int? = null,
    val isFav: Boolean = false
)
