/*
 * Fragments for the list screens, each showing its items in a RecyclerView grid. ListFragment
 * binds fragment_channels_new, installs the grid and the action button, then calls initViews and
 * the subclass's observe. Observed values go through show to showState together with the screen's
 * label. The categories, channels, favourites and playlists screens differ only in the stream they
 * observe and in what retry does. HomeFragment adds time-range tabs and pull-to-refresh. It caches
 * the latest filtered items and redraws from them and from eventTrigger whenever either changes.
 */
package com.android.vending.tv.fragments

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.vending.tv.viewmodels.ViewModelChannels
import com.android.vending.tv.viewmodels.ViewModelFavourite
import com.android.vending.tv.viewmodels.ViewModelMain
import com.android.vending.tv.viewmodels.ViewModelPlaylists
import com.google.android.material.tabs.TabLayout
import com.welnoro.tv.R
import com.welnoro.tv.databinding.FragmentChannelsNewBinding
import com.welnoro.tv.databinding.FragmentHomeBinding
import io.nn.lpop.AdapterFactory
import io.nn.lpop.BaseFragment
import io.nn.lpop.BaseListAdapter
import io.nn.lpop.ErrorState
import io.nn.lpop.Extensions
import io.nn.lpop.LoadingState
import io.nn.lpop.ScreenUtils
import io.nn.lpop.ViewBindings

/** The list as a grid with as many columns as the screen fits. */
private fun BaseFragment.showGrid(list: RecyclerView, adapter: BaseListAdapter) {
    // The column count comes from ScreenUtils.spanCount for the current context.
    list.layoutManager = GridLayoutManager(requireContext(), ScreenUtils.spanCount(requireContext()))
    list.adapter = adapter
}

/** A grid of items in fragment_channels_new; the action button retries. */
abstract class ListFragment(private val empty: String) : BaseFragment(R.layout.fragment_channels_new, 0) {
    val binding by ViewBindings.viewBinding(this, FragmentChannelsNewBinding::class.java)
    /**
     * The lazy adapter is built on first access and lives as long as the fragment, so it outlasts
     * recreation of the view.
     */
    val adapter by lazy(AdapterFactory(this, 0))

    override fun onViewCreated(view: View) {
        showGrid(binding.recyclerView, adapter)
        binding.actionButton.setOnClickListener { retry() }
        // initViews runs before observe, so the views are ready before the first value is shown.
        initViews()
        observe()
    }

    /**
     * The value may be a list, LoadingState or ErrorState; it is passed to showState along with
     * this screen's label.
     */
    fun show(state: Any?) = showState(binding, adapter, state, empty)

    abstract fun observe()

    /**
     * The default does nothing, so the action button has no effect on FavouritesFragment and
     * PlaylistsFragment, which don't override it.
     */
    open fun retry() {}
}

/** The events, with a tab for each time range. */
class HomeFragment : BaseFragment(R.layout.fragment_home, 0) {
    val binding by ViewBindings.viewBinding(this, FragmentHomeBinding::class.java)
    val viewModel: ViewModelMain by activityViewModels()
    val adapter by lazy(AdapterFactory(this, 0))

    override fun onViewCreated(view: View) {
        val content = binding.content
        showGrid(content.recyclerView, adapter)
        // Pull-to-refresh and the action button trigger the same refresh(true).
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh(true) }
        content.actionButton.setOnClickListener { viewModel.refresh(true) }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tab's position is written to itemCount as the selected range index.
                viewModel.itemCount.value = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // Relabels tabs by position and creates a tab only when none exists at that index, so
        // repeated label lists don't duplicate tabs.
        Extensions.toLiveData(viewModel.filteredChannels).observe(viewLifecycleOwner) { labels ->
            val tabs = binding.tabLayout
            (labels as List<*>).forEachIndexed { i, label ->
                (tabs.getTabAt(i) ?: tabs.newTab().also(tabs::addTab)).text = label.toString()
            }
        }
        Extensions.toLiveData(viewModel.createFilteredFlow()).observe(viewLifecycleOwner) {
            // The items are cached so that render can also run when only eventTrigger changes.
            items = it as List<*>
            render()
        }
        // The observed value is ignored here; render reads eventTrigger itself.
        viewModel.eventTrigger.observe(viewLifecycleOwner) { render() }
    }

    private var items: List<*> = emptyList<Any>()

    /** An error shows instead of the list; while loading, an empty list shows no text. */
    private fun render() {
        val state = viewModel.eventTrigger.value
        binding.swipeRefresh.isRefreshing = state === LoadingState
        // With ErrorState, the error is shown. With LoadingState and no items, null is shown, so
        // no empty text appears. With items [a, b], they show in any state that isn't an error.
        // With IdleState and no items, the empty list is shown.
        val shown = if (state is ErrorState) state else items.takeIf { it.isNotEmpty() || state !== LoadingState }
        showState(binding.content, adapter, shown, "events")
    }
}

/** The categories of categories.json; a click opens the category's channels. */
class CategoriesFragment : ListFragment("categories") {
    val viewModel: ViewModelMain by activityViewModels()

    /**
     * Shows the category list, or the ErrorState written by CategoriesBlock.
     */
    override fun observe() = Extensions.toLiveData(viewModel.selectedCategory).observe(viewLifecycleOwner, ::show)

    /**
     * The action button calls resetCategory on the shared ViewModelMain.
     */
    override fun retry() = viewModel.resetCategory()
}

/** The channels of the "cat" argument, favourites marked. */
class ChannelsFragment : ListFragment("channels") {
    val viewModel: ViewModelChannels by viewModels()

    /**
     * Channels come from this fragment's own ViewModelChannels, not the activity's.
     */
    override fun observe() = Extensions.toLiveData(viewModel.channels).observe(viewLifecycleOwner, ::show)

    /**
     * The action button reloads through loadCategories.
     */
    override fun retry() = viewModel.loadCategories()
}

/**
 * Shows the favourites stream and keeps the default retry, so its action button does nothing.
 */
class FavouritesFragment : ListFragment("favourites") {
    val viewModel: ViewModelFavourite by viewModels()

    override fun observe() = Extensions.toLiveData(viewModel.favourites).observe(viewLifecycleOwner, ::show)
}

/**
 * Observes playlists directly as LiveData, where the other list screens convert a flow with
 * toLiveData.
 */
class PlaylistsFragment : ListFragment("playlists") {
    val viewModel: ViewModelPlaylists by viewModels()

    override fun observe() = viewModel.playlists.observe(viewLifecycleOwner, ::show)
}
