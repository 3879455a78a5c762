/*
 * Wraps a payload of any type T together with a status string.
 */
package com.android.vending.tv.models

data class Data<T>(
    val status: String,
    val data: T
)
