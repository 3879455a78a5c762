/*
 * Groups one app-wide configuration record: signature, version and update fields, contact strings,
 * and nested Ads, Sponsor and Alert settings.
 */
package com.android.vending.tv.models

data class AppData(
    val sig: String,
    val version: Int,
    val updateLink: String,
    val updateSize: String,
    val message: String,
    val messageUrl: String? = null,
    val updateWeb: String,
    val email: String,
    val telegram: String,
    val ads: Ads,
    val sponsor: Sponsor,
    val alert: Alert,
    val cu: String,
    val fu: String,
    val forceUpdate: Int?
)
