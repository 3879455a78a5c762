/*
 * Holds one channel's detail: text fields, stream URLs, neighbouring channels and related
 * channels.
 */
package com.android.vending.tv.models

data class ChannelItem(
    val header: String? = null,
    val body: String? = null,
    val hash: String? = null,
    val streamUrls: List<StreamUrl>,
    val nextChannel: String? = null,
    val prevChannel: String? = null,
    val cat: String?,
    val related: List<Channel>
)
