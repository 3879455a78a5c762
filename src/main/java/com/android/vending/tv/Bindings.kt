/*
 * Gives any ComponentActivity a typed view-binding delegate by passing itself and the binding
 * class to Extensions.viewBinding.
 */
package com.android.vending.tv

import androidx.activity.ComponentActivity
import io.nn.lpop.Extensions

fun <T> ComponentActivity.viewBinding(cls: Class<T>) = Extensions.viewBinding(this, cls)
