/*
 * Holds an error section's message text and retry button under a LinearLayout root. bind takes
 * that section's root, which ActivityPlaylistBinding.bind locates by the errorLayout id, and finds
 * the two children inside it.
 */
package com.welnoro.tv.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welnoro.tv.R;
import io.nn.lpop.LayoutBinding;
import io.nn.lpop.ViewFinder;

public final class ErrorLayoutBinding implements LayoutBinding {
  public final LinearLayout rootView;
  public final TextView errorMessage;
  public final Button retryButton;

  public ErrorLayoutBinding(LinearLayout rootView, TextView errorMessage, Button retryButton) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.retryButton = retryButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ErrorLayoutBinding bind(View v) {
    return new ErrorLayoutBinding((LinearLayout) v,
        ViewFinder.require(v, R.id.errorMessage),
        ViewFinder.require(v, R.id.retryButton));
  }

}
