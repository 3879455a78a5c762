/*
 * Captures the generic type List<? extends FormatsNew> so Gson keeps the element type.
 */
package com.android.vending.tv.di;

import com.android.vending.tv.models.FormatsNew;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class FormatsListToken extends TypeToken<List<? extends FormatsNew>> {}
