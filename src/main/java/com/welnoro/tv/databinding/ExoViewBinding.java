/*
 * Gives typed access to a few views of the player surface layout, exo_view: the brightness/volume
 * icon and its circular progress, their frame, the loading progress bar, the shutter and the
 * controller placeholder. inflate adds the layout's views under a required parent and then binds
 * against that parent, so the binding's root is the parent itself. bind looks up fifteen IDs in a
 * fixed order and builds the binding only if all are present, including content frame, controller,
 * subtitle and overlay views kept in no field; the first ID not found is named in the thrown
 * exception.
 */
package com.welnoro.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.SubtitleView;

import com.welnoro.CircularProgressBar;
import com.welnoro.tv.R;

import io.nn.lpop.LayoutBinding;
import io.nn.lpop.ViewFinder;

public final class ExoViewBinding implements LayoutBinding {

  /**
   * Typed as a plain View because it is whatever view bind received; after inflate it is the
   * caller's parent.
   */
  public final View rootView;

  public final ImageView bvIcon;

  public final View controllerPlaceholder;

  public final View shutter;

  public final FrameLayout brightVolumeFrame;

  public final ProgressBar playerProgress;

  public final CircularProgressBar bvProgress;

  /**
   * Assigns the arguments with no checks; bind passes only non-null views.
   */
  public ExoViewBinding(View rootView, ImageView bvIcon, View controllerPlaceholder, View shutter, FrameLayout brightVolumeFrame, ProgressBar playerProgress, CircularProgressBar bvProgress) {
    this.rootView = rootView;
    this.bvIcon = bvIcon;
    this.controllerPlaceholder = controllerPlaceholder;
    this.shutter = shutter;
    this.brightVolumeFrame = brightVolumeFrame;
    this.playerProgress = playerProgress;
    this.bvProgress = bvProgress;
  }

  public static ExoViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Checked first because the layout is inflated straight into parent and bind is then run on
    // parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent and
    // returns parent, so the return value is not needed and bind searches from parent.
    inflater.inflate(R.layout.exo_view, parent);
    return bind(parent);
  }

  public static ExoViewBinding bind(View v) {
    // Same chained scheme as the controller binding: id tracks the current search so that a
    // failure reports it.
    int id = R.id.bv_icon;

    ImageView bvIcon = (ImageView) ViewFinder.findChildViewById(v, id);
    if (bvIcon != null) {
      id = R.id.exo_artwork;

      ImageView exoArtwork = (ImageView) ViewFinder.findChildViewById(v, id);
      if (exoArtwork != null) {
        id = R.id.exo_content_frame;

        AspectRatioFrameLayout exoContentFrame = (AspectRatioFrameLayout) ViewFinder.findChildViewById(v, id);
        if (exoContentFrame != null) {
          id = R.id.exo_controller;

          PlayerControlView exoController = (PlayerControlView) ViewFinder.findChildViewById(v, id);
          if (exoController != null) {
            id = R.id.exo_controller_placeholder;

            // Looked up without a cast since any View type fits this field; exo_shutter is handled
            // the same way.
            View exoControllerPlaceholder = ViewFinder.findChildViewById(v, id);
            if (exoControllerPlaceholder != null) {
              id = R.id.exo_overlay;

              FrameLayout exoOverlay = (FrameLayout) ViewFinder.findChildViewById(v, id);
              if (exoOverlay != null) {
                id = R.id.exo_shutter;

                View exoShutter = ViewFinder.findChildViewById(v, id);
                if (exoShutter != null) {
                  id = R.id.exo_subtitles;

                  SubtitleView exoSubtitles = (SubtitleView) ViewFinder.findChildViewById(v, id);
                  if (exoSubtitles != null) {
                    id = R.id.frame_bright_volume;

                    FrameLayout frameBrightVolume = (FrameLayout) ViewFinder.findChildViewById(v, id);
                    if (frameBrightVolume != null) {
                      id = R.id.loader_player;

                      ImageView loaderPlayer = (ImageView) ViewFinder.findChildViewById(v, id);
                      if (loaderPlayer != null) {
                        id = R.id.ly_brightness;

                        LinearLayout lyBrightness = (LinearLayout) ViewFinder.findChildViewById(v, id);
                        if (lyBrightness != null) {
                          id = R.id.ly_bv;

                          LinearLayout lyBv = (LinearLayout) ViewFinder.findChildViewById(v, id);
                          if (lyBv != null) {
                            id = R.id.ly_volume;

                            LinearLayout lyVolume = (LinearLayout) ViewFinder.findChildViewById(v, id);
                            if (lyVolume != null) {
                              id = R.id.pb_player;

                              ProgressBar pbPlayer = (ProgressBar) ViewFinder.findChildViewById(v, id);
                              if (pbPlayer != null) {
                                id = R.id.progress_bv;

                                CircularProgressBar progressBv = (CircularProgressBar) ViewFinder.findChildViewById(v, id);
                                if (progressBv != null) {
                                  // v itself becomes rootView, so bind accepts any View under
                                  // which all fifteen IDs are found.
                                  return new ExoViewBinding(v, bvIcon, exoControllerPlaceholder, exoShutter, frameBrightVolume, pbPlayer, progressBv);
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Example: with everything found through exo_subtitles but frame_bright_volume absent, id
    // equals R.id.frame_bright_volume here and the message reports that resource's name.
    String missingId = v.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
