/*
 * Holds a list section: a FrameLayout root with a RecyclerView, an error text and an action
 * button. ListFragment binds it as a whole screen, and HomeFragment reaches it through
 * FragmentHomeBinding.content. bind casts the given view and looks up the three ids beneath it.
 */
package com.welnoro.tv.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.welnoro.tv.R;
import io.nn.lpop.LayoutBinding;
import io.nn.lpop.ViewFinder;

public final class FragmentChannelsNewBinding implements LayoutBinding {
  public final FrameLayout rootView;
  public final RecyclerView recyclerView;
  public final TextView errorText;
  public final Button actionButton;

  public FragmentChannelsNewBinding(FrameLayout rootView, RecyclerView recyclerView, TextView errorText, Button actionButton) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.errorText = errorText;
    this.actionButton = actionButton;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentChannelsNewBinding bind(View v) {
    return new FragmentChannelsNewBinding((FrameLayout) v,
        ViewFinder.require(v, R.id.recyclerView),
        ViewFinder.require(v, R.id.errorText),
        ViewFinder.require(v, R.id.actionButton));
  }

}
