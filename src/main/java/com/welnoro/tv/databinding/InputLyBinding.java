/*
 * Holds the fields of the input_ly form: text inputs for playlist name, header, user agent,
 * referrer and user PIN, plus an EPG checkbox. inflate creates the layout with no parent, and bind
 * looks up each field by id.
 */
package com.welnoro.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.welnoro.tv.R;
import io.nn.lpop.LayoutBinding;
import io.nn.lpop.ViewFinder;

public final class InputLyBinding implements LayoutBinding {
  public final LinearLayout rootView;
  public final TextInputEditText playlistName;
  public final TextInputEditText header;
  public final TextInputEditText userAgent;
  public final TextInputEditText referrer;
  public final TextInputEditText userPin;
  public final MaterialCheckBox epg;

  public InputLyBinding(LinearLayout rootView, TextInputEditText playlistName, TextInputEditText header, TextInputEditText userAgent, TextInputEditText referrer, TextInputEditText userPin, MaterialCheckBox epg) {
    this.rootView = rootView;
    this.playlistName = playlistName;
    this.header = header;
    this.userAgent = userAgent;
    this.referrer = referrer;
    this.userPin = userPin;
    this.epg = epg;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static InputLyBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied and nothing is attached;
    // whoever receives getRoot decides where the view goes.
    return bind(inflater.inflate(R.layout.input_ly, null, false));
  }

  public static InputLyBinding bind(View v) {
    return new InputLyBinding((LinearLayout) v,
        ViewFinder.require(v, R.id.playlistName),
        ViewFinder.require(v, R.id.header),
        ViewFinder.require(v, R.id.userAgent),
        ViewFinder.require(v, R.id.referrer),
        ViewFinder.require(v, R.id.userPin),
        ViewFinder.require(v, R.id.epg));
  }

}
