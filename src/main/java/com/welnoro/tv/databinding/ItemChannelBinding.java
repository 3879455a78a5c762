/*
 * Holds one list cell's image and title under a LinearLayout root. inflate always inflates against
 * the parent without attaching, so the parent's layout parameters apply to the cell. It adds the
 * view to the parent only when attach is true. bind finds the two children by id.
 */
package com.welnoro.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welnoro.tv.R;
import io.nn.lpop.LayoutBinding;
import io.nn.lpop.ViewFinder;

public final class ItemChannelBinding implements LayoutBinding {
  public final LinearLayout rootView;
  public final ImageView image;
  public final TextView title;

  public ItemChannelBinding(LinearLayout rootView, ImageView image, TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemChannelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
    View v = inflater.inflate(R.layout.item_channel, parent, false);
    // attach must be false when the parent is a RecyclerView, which adds item views itself. With
    // attach true and a null parent, addView throws a NullPointerException.
    if (attach) {
      parent.addView(v);
    }
    return bind(v);
  }

  public static ItemChannelBinding bind(View v) {
    return new ItemChannelBinding((LinearLayout) v,
        ViewFinder.require(v, R.id.image),
        ViewFinder.require(v, R.id.title));
  }

}
