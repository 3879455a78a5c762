/*
 * Holds the views of start_alert_ly: a close image button, an image, a title, a message, and
 * negative and positive buttons under a LinearLayout root. inflate creates the layout without a
 * parent. bind finds each of the six children by id through ViewFinder.require and casts the root.
 */
package com.welnoro.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welnoro.tv.R;
import io.nn.lpop.LayoutBinding;
import io.nn.lpop.ViewFinder;

public final class StartAlertLyBinding implements LayoutBinding {
  public final LinearLayout rootView;
  public final ImageButton close;
  public final ImageView imageView;
  public final TextView title;
  public final TextView message;
  public final Button negative;
  public final Button positive;

  public StartAlertLyBinding(LinearLayout rootView, ImageButton close, ImageView imageView, TextView title, TextView message, Button negative, Button positive) {
    this.rootView = rootView;
    this.close = close;
    this.imageView = imageView;
    this.title = title;
    this.message = message;
    this.negative = negative;
    this.positive = positive;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static StartAlertLyBinding inflate(LayoutInflater inflater) {
    // Because the parent is null, the root's layout_ attributes are not applied until a container
    // adds the view.
    return bind(inflater.inflate(R.layout.start_alert_ly, null, false));
  }

  public static StartAlertLyBinding bind(View v) {
    return new StartAlertLyBinding((LinearLayout) v,
        ViewFinder.require(v, R.id.close),
        ViewFinder.require(v, R.id.imageView),
        ViewFinder.require(v, R.id.title),
        ViewFinder.require(v, R.id.message),
        ViewFinder.require(v, R.id.negative),
        ViewFinder.require(v, R.id.positive));
  }

}
