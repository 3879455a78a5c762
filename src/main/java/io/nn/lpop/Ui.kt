/*
 * Supplies the shared plumbing for the app's screens. Activities and fragments get their view
 * models from ViewModelFactory, one RecyclerView adapter serves every kind of item, and a
 * view-binding delegate binds through reflection. Small function objects supply a fragment's view
 * model store, extras and factory lazily. A fragment's data goes through showState into
 * BaseListAdapter, whose clicks call openItem and whose long clicks call toggleFavourite, which
 * writes through the DAOs on the IO dispatcher. The binding delegate rebinds only when the root
 * view object changes, so it follows a fragment's view being recreated.
 */
package io.nn.lpop

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.android.vending.tv.MainActivity
import com.android.vending.tv.activities.PlaylistActivity
import com.android.vending.tv.di.ViewModelFactory
import com.android.vending.tv.fragments.FavPlaylistFragment
import com.android.vending.tv.models.Channel
import com.android.vending.tv.models.EventCat
import com.android.vending.tv.models.M3UPlaylist
import com.android.vending.tv.models.PlaylistItem
import com.welnoro.tv.R
import com.welnoro.tv.databinding.FragmentChannelsNewBinding
import com.welnoro.tv.databinding.ItemChannelBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel()

abstract class BaseActivity(layoutId: Int, flags: Int) : AppCompatActivity(layoutId) {
    /**
     * Every view model requested without an explicit factory is built by ViewModelFactory.
     */
    override val defaultViewModelProviderFactory get() = ViewModelFactory

    fun activityScope() = lifecycleScope
}

abstract class BaseFragment(layoutId: Int, flags: Int) : Fragment(layoutId) {
    override val defaultViewModelProviderFactory get() = ViewModelFactory

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The platform callback does the base work first, then forwards to the one-argument
        // version that subclasses implement.
        onViewCreated(view)
    }

    abstract fun onViewCreated(view: View)

    fun getFormattedString(id: Int, vararg args: Any?) = getString(id, *args)

    fun requireCurrentContext() = requireContext()

    /** Hides the error views until the data says otherwise. */
    open fun initViews() {
        // Both views may be absent from the layout; findViewById then gives null and the safe call
        // skips them.
        view?.findViewById<View>(R.id.errorText)?.isVisible = false
        view?.findViewById<View>(R.id.actionButton)?.isVisible = false
    }

    /** Shows a list, its empty text, or an error with the action button. */
    fun showState(binding: FragmentChannelsNewBinding, adapter: BaseListAdapter, state: Any?, empty: String) {
        // Anything that is not a list, such as ErrorState, clears the adapter.
        val items = state as? List<*>
        adapter.submitList(items?.filterNotNull() ?: emptyList())
        // An error message comes first, then the empty text naming the screen's content, and
        // otherwise nothing. An empty list with empty "Favorites Channels" gives
        // R.string.empty_error formatted with that name.
        binding.errorText.text = when {
            state is ErrorState -> getString(errorMessageRes(state.error))
            items?.isEmpty() == true -> getString(R.string.empty_error, empty)
            else -> ""
        }
        // The error text shows only when one of those messages was set.
        binding.errorText.isVisible = binding.errorText.text.isNotEmpty()
        binding.actionButton.isVisible = state is ErrorState
    }

    /** A category opens its channels, a playlist its screen; anything else plays. */
    fun openItem(item: Any) {
        // The host must be MainActivity, or the cast throws ClassCastException.
        val main = requireActivity() as MainActivity
        // A Channel plays its first format's webLink, or its slug when it has no formats. A
        // PlaylistItem plays its link as a stream, with its drmLicense or an empty string as api.
        // Other types do nothing.
        when (item) {
            is EventCat -> findNavController().navigate(R.id.navigation_sports, bundleOf("cat" to item.title))
            is M3UPlaylist -> startActivity(
                Intent(main, PlaylistActivity::class.java).putExtra("title", item.title).putExtra("path", item.path)
            )
            is Channel -> MainActivity.openPlayer(main, item.formats.firstOrNull()?.webLink ?: item.slug)
            is PlaylistItem -> MainActivity.openPlayer(main, item.link, api = item.drmLicense ?: "", isStream = true)
        }
    }

    /** A channel or playlist item toggles its favourite row. */
    fun toggleFavourite(item: Any) {
        val db = ViewModelFactory.database(requireContext())
        // The DAOs write to the database, so they run on the IO dispatcher in the fragment's
        // lifecycle scope; other item types do nothing.
        lifecycleScope.launch(Dispatchers.IO) {
            when (item) {
                is Channel -> FavouriteDao(db).toggle(item)
                is PlaylistItem -> FavPlaylistDao(db).toggle(item)
            }
        }
    }
}

/** The one list adapter: channels, categories, playlists and playlist items, favourites starred. */
class BaseListAdapter(private val onClick: (Any) -> Unit, private val onLongClick: (Any) -> Unit) :
    ListAdapter<Any, BaseListAdapter.Holder>(object : DiffUtil.ItemCallback<Any>() {
        /**
         * Both identity and contents use equals, so an item whose fields change is treated as
         * removed and a new one inserted, not as changed in place.
         */
        override fun areItemsTheSame(old: Any, new: Any) = old == new

        override fun areContentsTheSame(old: Any, new: Any) = old == new
    }) {
    class Holder(val binding: ItemChannelBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        /**
         * Each type supplies a title, an image and a favourite flag; unknown types fall back to
         * toString with no image and no star.
         */
        val (title, image, fav) = when (item) {
            is Channel -> Triple(item.title, item.image, item.isFav)
            is EventCat -> Triple(item.title, item.image, false)
            is PlaylistItem -> Triple(item.name, item.logo, item.isFav)
            is M3UPlaylist -> Triple(item.title, null, false)
            else -> Triple(item.toString(), null, false)
        }
        /**
         * A favourite is marked with a star prefix.
         */
        holder.binding.title.text = if (fav) "★ $title" else title
        /**
         * The background colour is shown while the image loads and when loading fails.
         */
        holder.binding.image.load(image) {
            placeholder(R.color.item_bg)
            error(R.color.item_bg)
        }
        /**
         * Listeners are set on every bind, so a recycled holder calls back with its current item.
         */
        holder.binding.root.setOnClickListener { onClick(item) }
        holder.binding.root.setOnLongClickListener {
            onLongClick(item)
            // Returning true consumes the long click, so no ordinary click follows.
            true
        }
    }
}

class ObserverAdapter(arity: Int, private val callback: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) = callback(value)
}

/** Binds the layout's root view once, with the binding class's static bind(View). */
class ViewBindingDelegate<T>(private val cls: Class<T>, private val root: () -> View) {
    private var view: View? = null
    private var binding: T? = null

    /**
     * root is queried on every read. A different view object, as after a fragment's view is
     * recreated, triggers a fresh bind.
     */
    operator fun getValue(thisRef: Any?, property: Any?): T {
        val current = root()
        if (current !== view) {
            @Suppress("UNCHECKED_CAST")
            binding = cls.getMethod("bind", View::class.java).invoke(null, current) as T
            view = current
        }
        return binding!!
    }

    companion object {
        fun <T> of(activity: ComponentActivity, cls: Class<T>) =
            ViewBindingDelegate(cls) { activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) }
    }
}

object ViewBindings {
    @JvmStatic
    fun <T> viewBinding(fragment: Fragment, cls: Class<T>) = ViewBindingDelegate(cls) { fragment.requireView() }
}

class FragmentProducer(arity: Int, private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}

class OwnerProducer(private val producer: () -> Any, arity: Int) : () -> ViewModelStoreOwner {
    /**
     * Throws ClassCastException if the producer yields something that is not a
     * ViewModelStoreOwner.
     */
    override fun invoke() = producer() as ViewModelStoreOwner
}

class StoreProducer(private val owner: Lazy<ViewModelStoreOwner>, arity: Int) : () -> androidx.lifecycle.ViewModelStore {
    override fun invoke() = owner.value.viewModelStore
}

class ExtrasProducer(private val owner: Lazy<ViewModelStoreOwner>, arity: Int) : () -> CreationExtras {
    /**
     * Owners without a default factory contribute no extras.
     */
    override fun invoke() =
        (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}

class FactoryProducer(private val fragment: Fragment, private val owner: Lazy<ViewModelStoreOwner>, arity: Int) :
    () -> androidx.lifecycle.ViewModelProvider.Factory {
    /**
     * Falls back to the fragment's own default factory, which for a BaseFragment is
     * ViewModelFactory.
     */
    override fun invoke() = (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        ?: fragment.defaultViewModelProviderFactory
}

/** The list adapter of a fragment: items play or open, a long click toggles the favourite. */
class AdapterFactory(private val fragment: BaseFragment, arity: Int) : () -> BaseListAdapter {
    /**
     * Bound method references tie both callbacks to this fragment.
     */
    override fun invoke() = BaseListAdapter(fragment::openItem, fragment::toggleFavourite)
}

/** Shows the favourite playlist items of FavPlaylistFragment. */
class ChannelsObserver(private val fragment: FavPlaylistFragment, index: Int) : (Any?) -> Unit {
    override fun invoke(items: Any?) {
        // Reads the binding through the fragment's first delegate, then shows the items, with
        // "Favorites Channels" as the name in the empty text.
        val binding = fragment.bindingDelegate.getValue(fragment, FavPlaylistFragment.propertyDelegates[0]) as FragmentChannelsNewBinding
        fragment.showState(binding, fragment.adapter.value as BaseListAdapter, items, "Favorites Channels")
    }
}
