/*
 * Plays one stream at a time with ExoPlayer, driven by ViewModelPlayer. onCreate builds the player
 * and subscribes to the view model's event bus. Each event toggles the loading and error views,
 * and a PlaylistEvent also stores the playlist and shows or hides the next and previous buttons.
 * After every event, play is tried with the view model's current stream. The playing field records
 * the last stream given to the player, so repeated events don't restart it. New intents and the
 * next and previous buttons go back through the view model.
 */
package com.android.vending.tv.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.android.vending.tv.models.PlaylistPlayerItem
import com.android.vending.tv.models.StreamUrl
import com.android.vending.tv.viewmodels.ViewModelPlayer
import com.welnoro.tv.R
import com.welnoro.tv.databinding.ActivityPlayerBinding
import io.nn.lpop.BaseActivity
import io.nn.lpop.ErrorEvent
import io.nn.lpop.Extensions
import io.nn.lpop.LoadingEvent
import io.nn.lpop.PlaylistEvent

/** Plays the view model's stream; next and previous follow the playlist, when there is one. */
class PlayerActivity : BaseActivity(R.layout.activity_player, 0) {
    val binding: ActivityPlayerBinding by Extensions.viewBinding(this, ActivityPlayerBinding::class.java)
    val viewModel: ViewModelPlayer by viewModels()
    lateinit var player: ExoPlayer
    /**
     * play compares this by reference, so an equal but newly created StreamUrl still restarts
     * playback.
     */
    private var playing: StreamUrl? = null
    private var playlist: PlaylistPlayerItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        player = ExoPlayer.Builder(this).build()
        binding.playerView.player = player
        // nextIndex or previousIndex may be null, and step then does nothing.
        binding.next.setOnClickListener { step(playlist?.nextIndex) }
        binding.previous.setOnClickListener { step(playlist?.previousIndex) }
        viewModel.eventBus.observe(this) { event ->
            binding.loading.isVisible = event === LoadingEvent
            binding.errorText.isVisible = event is ErrorEvent
            if (event is ErrorEvent) binding.errorText.setText(event.message)
            if (event is PlaylistEvent) {
                playlist = event.data
                binding.next.isVisible = event.data.nextIndex != null
                binding.previous.isVisible = event.data.previousIndex != null
            }
            // This runs after every event, whatever its kind; the identity check in play makes it
            // a no-op when the stream hasn't changed.
            play(viewModel.streamUrl)
        }
        // Starts a stream the view model already holds. If the observer also delivers a value at
        // once, play sees the same instance and skips it.
        play(viewModel.streamUrl)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only an intent that handleIntent reports as handled replaces the stream.
        if (viewModel.handleIntent(intent, false)) play(viewModel.streamUrl)
    }

    private fun step(index: Int?) {
        // Without a stored playlist the buttons do nothing; related[index] throws if index falls
        // outside the list.
        val related = playlist?.related ?: return
        if (index != null) viewModel.playPlaylistItem(related[index], related)
    }

    /** The link with its headers as request properties, and the DRM licence for format 7. */
    private fun play(stream: StreamUrl?) {
        if (stream == null || stream === playing) return
        playing = stream
        val item = MediaItem.Builder().setUri(stream.link)
        // For format 7, the scheme "clearkey" selects ClearKey and any other value, including
        // null, selects Widevine. drmLicense is the licence URI.
        if (stream.format == 7) {
            val scheme = if (stream.drmScheme == "clearkey") C.CLEARKEY_UUID else C.WIDEVINE_UUID
            item.setDrmConfiguration(MediaItem.DrmConfiguration.Builder(scheme).setLicenseUri(stream.drmLicense).build())
        }
        // The stream's headers go out as default request properties on every HTTP request for this
        // item; null headers become an empty map.
        val http = DefaultHttpDataSource.Factory().setDefaultRequestProperties(stream.headers.orEmpty())
        player.setMediaSource(DefaultMediaSourceFactory(http).createMediaSource(item.build()))
        // prepare starts loading, and playWhenReady makes playback begin as soon as enough is
        // buffered.
        player.prepare()
        player.playWhenReady = true
    }

    override fun onDestroy() {
        // After release the player can no longer be used, so it is released only here.
        player.release()
        super.onDestroy()
    }
}
