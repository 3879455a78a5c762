/*
 * Shows the favorite channels in a grid. The view model, view binding and list adapter are each
 * built lazily, so they are created on first use in the lifecycle callbacks rather than in the
 * constructor. Once the activity is created, the fragment watches the view model's favorites. When
 * the view is created, it sets an empty-state message, disables the action button and attaches a
 * grid layout and the adapter to the recycler view.
 */
package com.android.vending.tv.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.tv.viewmodels.ViewModelFavPlaylist;
import com.welnoro.tv.R;
import com.welnoro.tv.databinding.FragmentChannelsNewBinding;

import io.nn.lpop.AdapterFactory;
import io.nn.lpop.BaseFragment;
import io.nn.lpop.BaseListAdapter;
import io.nn.lpop.ChannelsObserver;
import io.nn.lpop.ExtrasProducer;
import io.nn.lpop.FactoryProducer;
import io.nn.lpop.FragmentProducer;
import io.nn.lpop.ObserverAdapter;
import io.nn.lpop.OwnerProducer;
import io.nn.lpop.ScreenUtils;
import io.nn.lpop.StoreProducer;
import io.nn.lpop.ViewBindingDelegate;
import io.nn.lpop.ViewBindings;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class FavPlaylistFragment extends BaseFragment {

    // Property references used by the binding delegate.
    public static final KProperty[] propertyDelegates;

    public final Lazy viewModel;

    public final ViewBindingDelegate bindingDelegate;

    public final Lazy adapter;

    static {
        // Holds the one property reference that the binding delegate uses to resolve "binding";
        // onViewCreated reads it at index 0.
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl reference = new PropertyReference1Impl(FavPlaylistFragment.class, "binding",
                "getBinding()Lcom/welnoro/tv/databinding/FragmentChannelsNewBinding;", 0);
        properties[0] = reference;
        propertyDelegates = properties;
    }

    public FavPlaylistFragment() {
        super(R.layout.fragment_channels_new, 1);
        // One owner lazy is shared by the store, extras and factory producers, so all three
        // resolve against the same owner.
        Lazy ownerLazy = LazyKt.lazy(new OwnerProducer(new FragmentProducer(4, this), 1));
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ViewModelFavPlaylist.class), new StoreProducer(ownerLazy, 1), new ExtrasProducer(ownerLazy, 1), new FactoryProducer(this, ownerLazy, 1));
        this.bindingDelegate = ViewBindings.viewBinding(this, FragmentChannelsNewBinding.class);
        this.adapter = LazyKt.lazy(new AdapterFactory(this, 9));
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // This first getValue creates the view model.
        ViewModelFavPlaylist viewModel = (ViewModelFavPlaylist) this.viewModel.getValue();
        ChannelsObserver observer = new ChannelsObserver(this, 0);
        ObserverAdapter observerAdapter = new ObserverAdapter(7, observer);
        // This fragment is passed as the owner of the observation.
        viewModel.favorites.observe(this, observerAdapter);
    }

    @Override
    public final void onViewCreated(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        FragmentChannelsNewBinding binding = (FragmentChannelsNewBinding) this.bindingDelegate.getValue(this, propertyDelegates[0]);
        // The empty-state message is set up front, with "Favorites Channels" inserted into the
        // formatted string.
        binding.errorText.setText(getFormattedString(R.string.empty_error, "Favorites Channels"));
        binding.actionButton.setEnabled(false);
        initViews();
        // The column count comes from the current context through ScreenUtils, so the grid width
        // follows the screen.
        int spanCount = ScreenUtils.spanCount(requireCurrentContext());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireCurrentContext(), spanCount);
        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(gridLayoutManager);
        // This first getValue builds the adapter.
        recyclerView.setAdapter((BaseListAdapter) this.adapter.getValue());
    }
}
