/*
 * Holds the playlist screen's views: a LinearLayout root with a toolbar, a tab layout, a
 * swipe-refresh container, a list, an empty-list text and a nested error section. bind casts the
 * root and finds each view by id through ViewFinder.require.
 */
package com.welnoro.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.welnoro.tv.R;
import io.nn.lpop.LayoutBinding;
import io.nn.lpop.ViewFinder;

public final class ActivityPlaylistBinding implements LayoutBinding {
  public final LinearLayout rootView;
  public final MaterialToolbar toolbar;
  public final TabLayout tabLayout;
  public final SwipeRefreshLayout swipeRefresh;
  public final RecyclerView recyclerView;
  public final TextView emptyText;
  public final ErrorLayoutBinding errorLayout;

  public ActivityPlaylistBinding(LinearLayout rootView, MaterialToolbar toolbar, TabLayout tabLayout, SwipeRefreshLayout swipeRefresh, RecyclerView recyclerView, TextView emptyText, ErrorLayoutBinding errorLayout) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tabLayout = tabLayout;
    this.swipeRefresh = swipeRefresh;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
    this.errorLayout = errorLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * errorLayout is found by its container id and then bound on its own by ErrorLayoutBinding.bind.
   * Its message and retry button are therefore reached through that nested binding, not through
   * fields of this class.
   */
  public static ActivityPlaylistBinding bind(View v) {
    return new ActivityPlaylistBinding((LinearLayout) v,
        ViewFinder.require(v, R.id.toolbar),
        ViewFinder.require(v, R.id.tabLayout),
        ViewFinder.require(v, R.id.swipeRefresh),
        ViewFinder.require(v, R.id.recyclerView),
        ViewFinder.require(v, R.id.emptyText),
        ErrorLayoutBinding.bind(ViewFinder.require(v, R.id.errorLayout)));
  }

}
