/*
 * Carries the full generic list type to Gson; extractChannels uses it to parse JSON playlists.
 */
package com.android.vending.tv.viewmodels;

import com.android.vending.tv.models.PlaylistItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class PlaylistItemListToken extends TypeToken<List<? extends PlaylistItem>> {}
