/*
 * Wraps the player controller layout, exo_controller_view, in an object whose final fields hold
 * its buttons, containers and bars, so callers reach those views without repeated lookups. Either
 * inflate method inflates that layout and hands the result to bind. bind searches the tree for
 * each required ID in a fixed order and constructs the binding only when every search succeeds.
 * Some views must be present for bind to succeed but are not kept in fields: the duration and
 * position texts, the play/pause, rewind and fast-forward buttons, and the time bar. A failed
 * search throws with the resource name of the first ID not found.
 */
package com.welnoro.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.DefaultTimeBar;

import com.welnoro.tv.R;

import io.nn.lpop.LayoutBinding;
import io.nn.lpop.ViewFinder;

/**
 * Holds references captured once by bind; all fields are final, so a newly inflated layout needs a
 * new binding.
 */
public final class ExoControllerViewBinding implements LayoutBinding {

  /**
   * The same object that was passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  public final ConstraintLayout rootView;

  public final ImageView adjustBtn;

  public final ConstraintLayout bottomController;

  public final ImageButton backBtn;

  public final ImageButton lockUnlockBtn;

  public final ImageButton muteBtn;

  public final ImageButton pipBtn;

  public final ImageButton relatedBtn;

  public final ImageButton settingsBtn;

  public final FrameLayout rewContainer;

  public final FrameLayout ffwdContainer;

  public final ImageButton fullscreenBtn;

  public final ImageButton nextBtn;

  public final ImageButton prevBtn;

  public final LinearLayout leftLayout;

  public final LinearLayout rightLayout;

  public final LinearLayout serversLayout;

  public final LinearLayout timerBarLayout;

  public final LinearLayout topBar;

  /**
   * Stores the given views with no null checks; bind only calls this after every lookup returned
   * non-null, so a binding built through bind never has a null field.
   */
  public ExoControllerViewBinding(ConstraintLayout rootView, ImageView adjustBtn, ConstraintLayout bottomController, ImageButton backBtn, ImageButton lockUnlockBtn, ImageButton muteBtn, ImageButton pipBtn, ImageButton relatedBtn, ImageButton settingsBtn, FrameLayout rewContainer, FrameLayout ffwdContainer, ImageButton fullscreenBtn, ImageButton nextBtn, ImageButton prevBtn, LinearLayout leftLayout, LinearLayout rightLayout, LinearLayout serversLayout, LinearLayout timerBarLayout, LinearLayout topBar) {
    this.rootView = rootView;
    this.adjustBtn = adjustBtn;
    this.bottomController = bottomController;
    this.backBtn = backBtn;
    this.lockUnlockBtn = lockUnlockBtn;
    this.muteBtn = muteBtn;
    this.pipBtn = pipBtn;
    this.relatedBtn = relatedBtn;
    this.settingsBtn = settingsBtn;
    this.rewContainer = rewContainer;
    this.ffwdContainer = ffwdContainer;
    this.fullscreenBtn = fullscreenBtn;
    this.nextBtn = nextBtn;
    this.prevBtn = prevBtn;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.serversLayout = serversLayout;
    this.timerBarLayout = timerBarLayout;
    this.topBar = topBar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root's XML layout parameters are not applied and the
   * view is attached nowhere; the caller must add it to a hierarchy.
   */
  public static ExoControllerViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ExoControllerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here so that inflate returns the layout root rather than the
    // parent; adding the view in a separate step keeps that root as the view handed to bind.
    View view = inflater.inflate(R.layout.exo_controller_view, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  public static ExoControllerViewBinding bind(View v) {
    // id always holds the ID currently being searched for, so when a search fails and control
    // falls out of the nesting to the throw, the message names that ID.
    int id = R.id.adjust_btn;

    // Each lookup runs only if all earlier ones succeeded; a null result skips every later search
    // and goes straight to the throw.
    ImageView adjustBtn = (ImageView) ViewFinder.findChildViewById(v, id);
    if (adjustBtn != null) {
      id = R.id.bottom_controller;

      ConstraintLayout bottomController = (ConstraintLayout) ViewFinder.findChildViewById(v, id);
      if (bottomController != null) {
        id = R.id.btn_back;

        ImageButton backBtn = (ImageButton) ViewFinder.findChildViewById(v, id);
        if (backBtn != null) {
          id = R.id.btn_lock_unlock;

          ImageButton lockUnlockBtn = (ImageButton) ViewFinder.findChildViewById(v, id);
          if (lockUnlockBtn != null) {
            id = R.id.btn_mute;

            ImageButton muteBtn = (ImageButton) ViewFinder.findChildViewById(v, id);
            if (muteBtn != null) {
              id = R.id.btn_pip;

              ImageButton pipBtn = (ImageButton) ViewFinder.findChildViewById(v, id);
              if (pipBtn != null) {
                id = R.id.btn_related;

                ImageButton relatedBtn = (ImageButton) ViewFinder.findChildViewById(v, id);
                if (relatedBtn != null) {
                  id = R.id.btn_settings;

                  ImageButton settingsBtn = (ImageButton) ViewFinder.findChildViewById(v, id);
                  if (settingsBtn != null) {
                    // The root must be a ConstraintLayout
                    ConstraintLayout root = (ConstraintLayout) v;

                    // The cast above throws ClassCastException when v is not a ConstraintLayout,
                    // before any of the remaining searches run.
                    id = R.id.exo_duration;

                    // exo_duration has to exist for bind to succeed, although the binding keeps no
                    // field for it; removing it from the layout makes bind throw.
                    TextView exoDuration = (TextView) ViewFinder.findChildViewById(v, id);
                    if (exoDuration != null) {
                      id = R.id.exo_exo_rew_container;

                      FrameLayout rewContainer = (FrameLayout) ViewFinder.findChildViewById(v, id);
                      if (rewContainer != null) {
                        id = R.id.exo_ffwd;

                        ImageButton exoFfwd = (ImageButton) ViewFinder.findChildViewById(v, id);
                        if (exoFfwd != null) {
                          id = R.id.exo_ffwd_container;

                          FrameLayout ffwdContainer = (FrameLayout) ViewFinder.findChildViewById(v, id);
                          if (ffwdContainer != null) {
                            id = R.id.exo_fullscreen_btn;

                            ImageButton fullscreenBtn = (ImageButton) ViewFinder.findChildViewById(v, id);
                            if (fullscreenBtn != null) {
                              id = R.id.exo_next;

                              ImageButton nextBtn = (ImageButton) ViewFinder.findChildViewById(v, id);
                              if (nextBtn != null) {
                                id = R.id.exo_play_pause;

                                // Play/pause, position, progress and rewind below are likewise
                                // checked only for presence and are not passed to the constructor.
                                ImageButton exoPlayPause = (ImageButton) ViewFinder.findChildViewById(v, id);
                                if (exoPlayPause != null) {
                                  id = R.id.exo_position;

                                  TextView exoPosition = (TextView) ViewFinder.findChildViewById(v, id);
                                  if (exoPosition != null) {
                                    id = R.id.exo_prev;

                                    ImageButton prevBtn = (ImageButton) ViewFinder.findChildViewById(v, id);
                                    if (prevBtn != null) {
                                      id = R.id.exo_progress;

                                      DefaultTimeBar exoProgress = (DefaultTimeBar) ViewFinder.findChildViewById(v, id);
                                      if (exoProgress != null) {
                                        id = R.id.exo_rew;

                                        ImageButton exoRew = (ImageButton) ViewFinder.findChildViewById(v, id);
                                        if (exoRew != null) {
                                          id = R.id.left_ly;

                                          LinearLayout leftLayout = (LinearLayout) ViewFinder.findChildViewById(v, id);
                                          if (leftLayout != null) {
                                            id = R.id.right_ly;

                                            LinearLayout rightLayout = (LinearLayout) ViewFinder.findChildViewById(v, id);
                                            if (rightLayout != null) {
                                              id = R.id.servers_exo;

                                              LinearLayout serversLayout = (LinearLayout) ViewFinder.findChildViewById(v, id);
                                              if (serversLayout != null) {
                                                id = R.id.timer_bar_ly;

                                                LinearLayout timerBarLayout = (LinearLayout) ViewFinder.findChildViewById(v, id);
                                                if (timerBarLayout != null) {
                                                  id = R.id.top_bar;

                                                  LinearLayout topBar = (LinearLayout) ViewFinder.findChildViewById(v, id);
                                                  if (topBar != null) {
                                                    // Reached only when all lookups succeeded; the cast
                                                    // root becomes rootView.
                                                    return new ExoControllerViewBinding(root, adjustBtn, bottomController, backBtn, lockUnlockBtn, muteBtn, pipBtn, relatedBtn, settingsBtn, rewContainer, ffwdContainer, fullscreenBtn, nextBtn, prevBtn, leftLayout, rightLayout, serversLayout, timerBarLayout, topBar);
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
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Example: if every view up to btn_settings is found but exo_duration is not, id still equals
    // R.id.exo_duration here, and the message ends with that ID's full name as getResourceName
    // reports it.
    String missingId = v.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException rather than a null return, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
