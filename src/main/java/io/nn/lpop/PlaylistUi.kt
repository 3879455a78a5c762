/*
 * Wires PlaylistActivity's views to its view model: it builds the list adapter and redraws the
 * screen from the groups, the search flag, the shown list and the loading state. Listeners write
 * user input into the view model: refresh and retry call loadPlaylist, tabs set selectedCategory,
 * and the search view sets searchActive and searchQuery. PlaylistCallbacks then redraws the
 * binding, choosing by its index which value it handles. Tab visibility depends on both the group
 * list and the search flag, so each path goes through updateTabVisibility.
 */
package io.nn.lpop

import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.vending.tv.activities.PlayerActivity
import com.android.vending.tv.activities.PlaylistActivity
import com.android.vending.tv.di.ViewModelFactory
import com.android.vending.tv.models.PlaylistItem
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The playlist's adapter: a click plays the item with the shown list as related, a long click toggles it. */
class ActivityLazyInitializer(private val activity: PlaylistActivity, arity: Int) : () -> BaseListAdapter {
    /**
     * The adapter is declared before it is built so that the click lambda can read the adapter's
     * own currentList.
     */
    override fun invoke(): BaseListAdapter {
        lateinit var adapter: BaseListAdapter
        adapter = BaseListAdapter({ item ->
            val related = adapter.currentList
            activity.startActivity(
                Intent(activity, PlayerActivity::class.java).putExtra("isStream", false)
                    .putExtra("query", (item as PlaylistItem).link).putExtra("format", related.indexOf(item))
                    .putExtra("api", "").putExtra("related", ViewModelFactory.gson.toJson(related))
            )
        }, { item ->
            val dao = activity.viewModel.favoritePlaylistDao
            // The toggle writes to the database, so it runs on the IO dispatcher in the activity's
            // lifecycle scope.
            activity.lifecycleScope.launch(Dispatchers.IO) { dao.toggle(item as PlaylistItem) }
        })
        return adapter
    }
}

/** 0: the groups as tabs; 1: the search flag; 2: the shown list; as a task, the loading state. */
class PlaylistCallbacks(private val activity: PlaylistActivity, private val index: Int) : TaskBlock(), (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val binding = activity.binding
        when (index) {
            0 -> binding.tabLayout.run {
                // Tabs are rebuilt from scratch each time, with "All" first and then each group.
                // Groups [News, Sports] give the tabs All, News, Sports.
                removeAllTabs()
                (listOf("All") + value as List<*>).forEach { addTab(newTab().setText(it.toString())) }
                // A rebuild must not show the tabs while a search is open, so the current search
                // flag is applied again.
                activity.updateTabVisibility(activity.viewModel.searchActive.value == true)
            }
            1 -> activity.updateTabVisibility(value == true)
            else -> {
                (activity.adapter as BaseListAdapter).submitList((value as List<*>).filterNotNull())
                // The empty text shows only when the list is empty and loading is idle; while
                // loading or on error, the spinner or error layout takes its place.
                binding.emptyText.isVisible = value.isEmpty() && activity.viewModel.loading.value === IdleState
            }
        }
    }

    /**
     * Collects until the scope is cancelled. Each state sets the refresh spinner and the error
     * layout, and on idle it also sets the empty text.
     */
    override suspend fun run(scope: CoroutineScope) = activity.viewModel.loading.collect { state ->
        val binding = activity.binding
        binding.swipeRefresh.isRefreshing = state === LoadingState
        binding.errorLayout.root.isVisible = state is ErrorState
        if (state is ErrorState) binding.errorLayout.errorMessage.setText(errorMessageRes(state.error))
        // The adapter's count is used here because this runs when the loading state changes, not
        // when the list does.
        if (state === IdleState) binding.emptyText.isVisible = activity.adapter.itemCount == 0
    }
}

class PlaylistClickListener(private val activity: PlaylistActivity, index: Int) : View.OnClickListener {
    /**
     * Asks the view model to load the playlist again.
     */
    override fun onClick(view: View) = activity.viewModel.loadPlaylist()
}

/** Pull to refresh reloads; menu items keep their default handling. */
class PlaylistMenuListener(private val activity: PlaylistActivity) :
    Toolbar.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Returning false leaves the item to the toolbar's other handling.
     */
    override fun onMenuItemClick(item: MenuItem) = false

    override fun onRefresh() = activity.viewModel.loadPlaylist()
}

class CategoryTabListener(private val activity: PlaylistActivity, index: Int) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // The tab's text, "All" included, is stored as the selected category.
        activity.viewModel.selectedCategory.value = tab.text.toString()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}

/** Opening the search view starts a search and hides the tabs; closing it shows them, back ends the search. */
class SearchExpandListener(private val activity: PlaylistActivity, index: Int) : MenuItem.OnActionExpandListener {
    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        // Setting the flag lets the observer at index 1 hide the tabs. Returning true lets the
        // view expand.
        activity.viewModel.searchActive.value = true
        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        // The tabs come back at once, and returning true lets the view collapse.
        activity.updateTabVisibility(false)
        return true
    }
}

class SearchQueryListener(private val activity: PlaylistActivity, index: Int) : SearchView.OnQueryTextListener {
    /**
     * A submit is handled like a text change, so both paths update the query the same way.
     */
    override fun onQueryTextSubmit(query: String?) = onQueryTextChange(query)

    override fun onQueryTextChange(text: String?): Boolean {
        // A null text is stored as an empty string.
        activity.viewModel.searchQuery.value = text.orEmpty()
        return true
    }
}
