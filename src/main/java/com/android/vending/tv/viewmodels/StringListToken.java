/*
 * Captures List<? extends String> as a runtime type for Gson to deserialise into.
 */
package com.android.vending.tv.viewmodels;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListToken extends TypeToken<List<? extends String>> {}
