/*
 * Holds the player screen's views: a FrameLayout root with the PlayerView, loading spinner, error
 * text and previous and next buttons that PlayerActivity shows and hides. bind casts the root and
 * fetches each child by id through ViewFinder.require.
 */
package com.welnoro.tv.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.media3.ui.PlayerView;
import com.welnoro.tv.R;
import io.nn.lpop.LayoutBinding;
import io.nn.lpop.ViewFinder;

public final class ActivityPlayerBinding implements LayoutBinding {
  public final FrameLayout rootView;
  public final PlayerView playerView;
  public final ProgressBar loading;
  public final TextView errorText;
  public final Button previous;
  public final Button next;

  public ActivityPlayerBinding(FrameLayout rootView, PlayerView playerView, ProgressBar loading, TextView errorText, Button previous, Button next) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.loading = loading;
    this.errorText = errorText;
    this.previous = previous;
    this.next = next;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The children are passed in constructor order; swapping previous and next here would swap the
   * buttons' roles in PlayerActivity.
   */
  public static ActivityPlayerBinding bind(View v) {
    return new ActivityPlayerBinding((FrameLayout) v,
        ViewFinder.require(v, R.id.playerView),
        ViewFinder.require(v, R.id.loading),
        ViewFinder.require(v, R.id.errorText),
        ViewFinder.require(v, R.id.previous),
        ViewFinder.require(v, R.id.next));
  }

}
