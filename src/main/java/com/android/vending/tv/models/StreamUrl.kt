package com.android.vending.tv.models

/**
 * A playable link; format 7 means the stream needs the DRM licence.
 */
data class StreamUrl(
    val link: String,
    val drmLicense: String,
    val format: Int,
    val headers: Map<String, String>? = null,
    val drmScheme: String? = null
)
