/*
 * Holds the home screen's tab layout, swipe-refresh container and an embedded list section. bind
 * finds the section's root by the content id and binds it with FragmentChannelsNewBinding.bind.
 * HomeFragment then reaches the list, error text and action button through content.
 */
package com.welnoro.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.tabs.TabLayout;
import com.welnoro.tv.R;
import io.nn.lpop.LayoutBinding;
import io.nn.lpop.ViewFinder;

public final class FragmentHomeBinding implements LayoutBinding {
  public final LinearLayout rootView;
  public final TabLayout tabLayout;
  public final SwipeRefreshLayout swipeRefresh;
  public final FragmentChannelsNewBinding content;

  public FragmentHomeBinding(LinearLayout rootView, TabLayout tabLayout, SwipeRefreshLayout swipeRefresh, FragmentChannelsNewBinding content) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.swipeRefresh = swipeRefresh;
    this.content = content;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentHomeBinding bind(View v) {
    return new FragmentHomeBinding((LinearLayout) v,
        ViewFinder.require(v, R.id.tabLayout),
        ViewFinder.require(v, R.id.swipeRefresh),
        FragmentChannelsNewBinding.bind(ViewFinder.require(v, R.id.content)));
  }

}
