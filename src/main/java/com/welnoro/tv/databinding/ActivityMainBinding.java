/*
 * Holds the main activity's views: a DrawerLayout root with a toolbar, a navigation host
 * container, a bottom navigation bar and a drawer navigation view. bind must receive the layout's
 * root. It casts that root to DrawerLayout and looks up each child by id through
 * ViewFinder.require. A root of another type fails with ClassCastException when bind runs.
 */
package com.welnoro.tv.databinding;

import android.view.View;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.welnoro.tv.R;
import io.nn.lpop.LayoutBinding;
import io.nn.lpop.ViewFinder;

public final class ActivityMainBinding implements LayoutBinding {
  public final DrawerLayout drawerLayout;
  public final MaterialToolbar toolbar;
  public final FragmentContainerView navHostFragmentView;
  public final BottomNavigationView bottomNav;
  public final NavigationView navView;

  public ActivityMainBinding(DrawerLayout drawerLayout, MaterialToolbar toolbar, FragmentContainerView navHostFragmentView, BottomNavigationView bottomNav, NavigationView navView) {
    this.drawerLayout = drawerLayout;
    this.toolbar = toolbar;
    this.navHostFragmentView = navHostFragmentView;
    this.bottomNav = bottomNav;
    this.navView = navView;
  }

  @Override
  public DrawerLayout getRoot() {
    return drawerLayout;
  }

  /**
   * The argument order must match the constructor: toolbar, host, bottom bar, drawer view.
   */
  public static ActivityMainBinding bind(View v) {
    return new ActivityMainBinding((DrawerLayout) v,
        ViewFinder.require(v, R.id.toolbar),
        ViewFinder.require(v, R.id.navHostFragmentView),
        ViewFinder.require(v, R.id.bottomNav),
        ViewFinder.require(v, R.id.navView));
  }

}
