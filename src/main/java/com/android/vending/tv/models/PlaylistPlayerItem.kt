package com.android.vending.tv.models

/**
 * The playing item's place in its list; next and previous are null for fewer than three items.
 */
data class PlaylistPlayerItem(
    val index: Int,
    val nextIndex: Int?,
    val previousIndex: Int?,
    val related: List<PlaylistItem>
)
