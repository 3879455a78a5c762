/*
 * A single factory object builds each of the app's seven view models by class. Each one receives
 * what it needs: the "settings" preferences, an AssetLoader, a JsonMapper, DAOs over one shared
 * Room database, and a SavedStateHandle from the creation extras. database caches the Room
 * instance per application context. Any other class throws IllegalArgumentException.
 */
package com.android.vending.tv.di

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.room.Room
import com.android.vending.tv.viewmodels.ViewModelChannels
import com.android.vending.tv.viewmodels.ViewModelFavPlaylist
import com.android.vending.tv.viewmodels.ViewModelFavourite
import com.android.vending.tv.viewmodels.ViewModelMain
import com.android.vending.tv.viewmodels.ViewModelPlayer
import com.android.vending.tv.viewmodels.ViewModelPlaylist
import com.android.vending.tv.viewmodels.ViewModelPlaylists
import com.google.gson.Gson
import io.nn.lpop.AssetLoader
import io.nn.lpop.FavPlaylistDao
import io.nn.lpop.FavouriteDao
import io.nn.lpop.JsonMapper
import io.nn.lpop.NotificationDao
import io.nn.lpop.PlaylistsDao
import io.nn.lpop.SavedStateStore

/** Makes every view model with its settings, assets, JSON mapper, DAOs and saved state. */
object ViewModelFactory : ViewModelProvider.Factory {
    val gson = Gson()
    /**
     * The application context the cached database was built for; it is null until the first call.
     */
    private var context: Context? = null
    private lateinit var db: MyDatabase

    /** One database per application. */
    fun database(context: Context): MyDatabase {
        val app = context.applicationContext
        // Compares contexts by identity. The first call always builds, because context starts as
        // null, and later calls with the same application return the cached instance.
        if (app !== this.context) {
            this.context = app
            db = Room.databaseBuilder(app, MyDatabase::class.java, "app.db").build()
        }
        return db
    }

    fun preferences(context: Context): SharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The !! throws when the extras carry no application.
        val app = extras[APPLICATION_KEY]!!
        val db = database(app)
        // Every view model gets a new AssetLoader and JsonMapper, but all of them share the one
        // Gson.
        val assets = AssetLoader(app, gson)
        val json = JsonMapper(gson)
        // Matches the exact class, so a subclass falls to the else branch. The unchecked cast
        // holds because each branch builds exactly modelClass.
        return when (modelClass) {
            ViewModelMain::class.java -> ViewModelMain(preferences(app), assets, json, NotificationDao(db))
            // createSavedStateHandle draws on the owner's saved state and default arguments in the
            // extras, so the view model can read its screen's arguments.
            ViewModelChannels::class.java -> ViewModelChannels(SavedStateStore(extras.createSavedStateHandle()), assets, FavouriteDao(db))
            ViewModelFavourite::class.java ->
                ViewModelFavourite(FavouriteDao(db), FavPlaylistDao(db), assets, preferences(app), json)
            ViewModelFavPlaylist::class.java -> ViewModelFavPlaylist(FavPlaylistDao(db))
            ViewModelPlaylists::class.java -> ViewModelPlaylists(PlaylistsDao(db), assets)
            ViewModelPlaylist::class.java ->
                ViewModelPlaylist(SavedStateStore(extras.createSavedStateHandle()), json, FavPlaylistDao(db), assets)
            ViewModelPlayer::class.java -> ViewModelPlayer(extras.createSavedStateHandle(), assets, preferences(app), gson)
            else -> throw IllegalArgumentException("Unknown view model $modelClass")
        } as T
    }
}
