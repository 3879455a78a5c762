/*
 * Converts a list of FormatsNew to JSON text and back with one shared Gson. toList uses
 * FormatsListToken so the elements come back as FormatsNew objects.
 */
package com.android.vending.tv.di;

import com.android.vending.tv.models.FormatsNew;
import com.google.gson.Gson;

import java.util.List;

/**
 * Stores a channel's formats as JSON text.
 */
public final class Converters {
    private static final Gson gson = new Gson();

    public static String fromList(List<FormatsNew> list) {
        return gson.toJson(list);
    }

    public static List<FormatsNew> toList(String json) {
        return gson.fromJson(json, new FormatsListToken().getType());
    }
}
