/*
 * Shows one playlist's channels in a grid with a toolbar search, category tabs, swipe-to-refresh
 * and a retry button. onCreate wires the listeners, then observes the view model's categories, its
 * search flag and a chain of combined flows built from the channels, the favourites table, the
 * search state, the selected category and the query. handleBackPress and updateTabVisibility share
 * the search flag and the saved tab index, hiding the tabs while searching and restoring the
 * previous tab afterwards.
 */
package com.android.vending.tv.activities

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.core.view.forEach
import androidx.recyclerview.widget.GridLayoutManager
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.android.vending.tv.di.MyDatabase
import com.android.vending.tv.viewmodels.ViewModelPlaylist
import com.welnoro.tv.R
import com.welnoro.tv.databinding.ActivityPlaylistBinding
import io.nn.lpop.ActivityLazyInitializer
import io.nn.lpop.BaseActivity
import io.nn.lpop.CategoryTabListener
import io.nn.lpop.CombinedFlow
import io.nn.lpop.CoroutineLauncher
import io.nn.lpop.Extensions
import io.nn.lpop.ObservableData
import io.nn.lpop.ObserverAdapter
import io.nn.lpop.PlaylistCallbacks
import io.nn.lpop.PlaylistClickListener
import io.nn.lpop.PlaylistCombiner
import io.nn.lpop.PlaylistMenuListener
import io.nn.lpop.PlaylistQueryCallable
import io.nn.lpop.ScreenUtils
import io.nn.lpop.SearchCombiner
import io.nn.lpop.SearchExpandListener
import io.nn.lpop.SearchQueryListener

class PlaylistActivity : BaseActivity(R.layout.activity_playlist, 2) {

    val binding: ActivityPlaylistBinding by Extensions.viewBinding(this, ActivityPlaylistBinding::class.java)
    val viewModel: ViewModelPlaylist by viewModels()

    val adapter by lazy(ActivityLazyInitializer(this, 8))

    /**
     * Tab index saved when search starts and reselected when it ends; 0 until a search has run.
     */
    private var selectedTabPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.toolbar.setNavigationOnClickListener {
            handleBackPress()
        }
        binding.toolbar.title = viewModel.playlistArgs.title
        // The item is removed before the loop, so only the remaining items, including the search
        // item, get listeners.
        binding.toolbar.menu.removeItem(R.id.not_item)
        binding.toolbar.menu.run {
            forEach {
                if (it.itemId == R.id.search_item) {
                    val searchBox = it.actionView as SearchView
                    it.setOnActionExpandListener(SearchExpandListener(this@PlaylistActivity, 1))
                    searchBox.setOnQueryTextListener(SearchQueryListener(this@PlaylistActivity, 1))
                }
            }
        }

        binding.toolbar.setOnMenuItemClickListener(PlaylistMenuListener(this))
        binding.swipeRefresh.setOnRefreshListener(PlaylistMenuListener(this))
        binding.errorLayout.retryButton.setOnClickListener(PlaylistClickListener(this, 1))
        binding.emptyText.setText(getString(R.string.empty_error, "Channels"))
        binding.tabLayout.addOnTabSelectedListener(CategoryTabListener(this, 0))

        binding.recyclerView.run {
            layoutManager = GridLayoutManager(this@PlaylistActivity, ScreenUtils.spanCount(this@PlaylistActivity))
            adapter = this@PlaylistActivity.adapter
        }

        Extensions.toLiveData(viewModel.categories).observe(
            this, ObserverAdapter(3, PlaylistCallbacks(this, 0)))

        Extensions.toLiveData(viewModel.searchActive).observe(
            this, ObserverAdapter(3, PlaylistCallbacks(this, 1)))

        // Favourite playlists from the database, combined with the channels, search state,
        // selected category and search query.
        val playlist = viewModel
        val dao = playlist.favoritePlaylistDao
        // The query takes no bound arguments and returns the newest favourites (highest id) first.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM favplaylist ORDER BY id DESC", 0)
        // Room watches these tables, so the flow emits again whenever favplaylist changes.
        val tables = arrayOf("favplaylist")
        val callable = PlaylistQueryCallable(dao, query, 1)
        val database: MyDatabase = dao.database
        val favorites = CoroutinesRoom.createFlow(database, false, tables, callable)
        // Each CombinedFlow joins the previous result with one more source, so a change in any of
        // the five inputs produces a fresh list for PlaylistCallbacks(this, 2).
        val withChannels = CombinedFlow(playlist.channels, favorites, PlaylistCombiner(1, null))
        val withSearch = CombinedFlow(withChannels, playlist.searchActive, SearchCombiner(null))
        val withCategory = CombinedFlow(withSearch, playlist.selectedCategory, PlaylistCombiner(2, null))
        Extensions.toLiveData(CombinedFlow(withCategory, playlist.searchQuery, PlaylistCombiner(3, null)))
            .observe(this, ObserverAdapter(3, PlaylistCallbacks(this, 2)))

        CoroutineLauncher.launch(activityScope(), null, PlaylistCallbacks(this, 3), 3)
    }

    private fun handleBackPress() {
        val searchView = binding.toolbar

        // Back is handled in three steps: first collapse an open search box, then clear a
        // still-active search, and only then close the screen.
        val isSearchCollapsed = !searchView.hasExpandedActionView()
        if (!isSearchCollapsed) {
            searchView.collapseActionView()

            updateTabVisibility(false)

        } else if (viewModel.searchActive.value!!) {
            viewModel.searchActive.value = false
            updateTabVisibility(false)

        } else {
            finish()
        }
    }

    /**
     * A true argument means search is starting: the tabs are always hidden. With false, the tabs
     * show only for more than one category, e.g. 3 categories gives VISIBLE, while 1 category or
     * an unset list gives GONE.
     */
    fun updateTabVisibility(isVisible: Boolean) {
        binding.tabLayout.run {
            val showTabs = if (isVisible) {
                false
            } else {
                val data = Extensions.toLiveData(viewModel.categories).data
                // NOT_SET is treated like null, so it counts as zero categories.
                val categories = (if (data === ObservableData.NOT_SET) null else data) as List<*>?
                (categories?.size ?: 0) > 1
            }
            visibility =
                if (showTabs) View.VISIBLE
                else View.GONE

            if (isVisible) {
                // Inside run the unqualified name resolves to the TabLayout's current selection,
                // which is copied into the activity's field before tab 0 is selected.
                this@PlaylistActivity.selectedTabPosition = selectedTabPosition
                getTabAt(0)?.select()
            } else {
                getTabAt(this@PlaylistActivity.selectedTabPosition)?.select()
            }
        }
    }
}
