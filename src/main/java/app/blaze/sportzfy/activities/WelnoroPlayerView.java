/*
 * A media3 PlayerView subclass that binds its own control and player layouts, then changes which
 * controls are visible as the view enters or leaves fullscreen, is locked or unlocked, or receives
 * a stream state. The constructor binds both layouts to this same view and hides the previous and
 * next buttons. It installs click, gesture and error-message handlers, and adds a controller
 * visibility listener only on television devices. setFullscreen stores its flag and then reapplies
 * the lock state, because setLock reads that flag. setServers rebuilds one chip per server, tied
 * to its list index, while showResponse toggles the loading, retry and error views.
 */
package app.blaze.sportzfy.activities;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.media3.ui.PlayerView;

import com.welnoro.tv.databinding.ExoPlayerControlViewBinding;
import com.welnoro.tv.databinding.ExoPlayerViewBinding;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import io.nn.lpop.ColorResources;
import io.nn.lpop.ControllerVisibilityCallback;
import io.nn.lpop.DeviceUtils;
import io.nn.lpop.GestureTouchListener;
import io.nn.lpop.IndexedClickListener;
import io.nn.lpop.PlayerClickListener;
import io.nn.lpop.PlayerErrorMessageProvider;
import io.nn.lpop.PlayerGestureListener;
import io.nn.lpop.PlayerRepository;
import io.nn.lpop.RetryAction;
import io.nn.lpop.RetryClickListener;
import io.nn.lpop.ServerCheckedListener;
import io.nn.lpop.StreamError;
import io.nn.lpop.StreamLoading;
import io.nn.lpop.StreamResponse;
import io.nn.lpop.ToggleState;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class WelnoroPlayerView extends PlayerView {
    public final ExoPlayerControlViewBinding controlBinding;
    public final ChipGroup serversChipGroup;
    public final ExoPlayerViewBinding playerBinding;
    public static final int DEFAULT_RESIZE_MODE;
    /**
     * Written by setFullscreen and read by setLock, which hides the action buttons and server
     * chips while it is true.
     */
    public boolean fullscreen;

    static {
        // Resize mode used when fill-screen is off; 0 is media3's fit mode, which keeps the
        // video's aspect ratio inside the view.
        DEFAULT_RESIZE_MODE = 0;
    }

    public WelnoroPlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // Both bindings attach to this view itself, so their child views must already be in this
        // view's inflated hierarchy.
        this.playerBinding = ExoPlayerViewBinding.bind(this);
        this.controlBinding = ExoPlayerControlViewBinding.bind(this);
        ChipGroup chipGroup = controlBinding.serversExo;
        this.serversChipGroup = chipGroup;
        this.controlBinding.prevButton.setVisibility(View.GONE);
        this.controlBinding.nextButton.setVisibility(View.GONE);
        setErrorMessageProvider(new PlayerErrorMessageProvider(this));
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        // The controller visibility callback is set only when the device is detected as a
        // television; on other devices no listener is installed here.
        if (DeviceUtils.isTelevision(context2)) {
            setControllerVisibilityListener(new ControllerVisibilityCallback(this, 8));
        }
        controlBinding.fullscreenButton.setOnClickListener(new PlayerClickListener(this, 0));
        controlBinding.lockButton.setOnClickListener(new IndexedClickListener(3, controlBinding, this));
        controlBinding.primaryActionButton.setOnClickListener(new PlayerClickListener(this, 1));
        ToggleState toggleState = new ToggleState();
        ImageButton expandButton = controlBinding.expandButton;
        expandButton.setImageResource(2131231039);
        expandButton.setOnClickListener(new IndexedClickListener(4, this, toggleState));
        // All touches on the view go through a gesture detector driven by PlayerGestureListener.
        GestureDetector gestureDetector = new GestureDetector(getContext(), new PlayerGestureListener(this));
        setOnTouchListener(new GestureTouchListener(gestureDetector, 1));
    }

    public final void setFullscreen(boolean z) {
        // Stored before the setLock call at the end, since setLock reads this flag to decide
        // whether action buttons and chips stay visible.
        this.fullscreen = z;
        controlBinding.fullscreenButton.setImageResource(z ? 2131230986 : 2131230972);
        ImageButton imageButton = controlBinding.aspectRatioButton;
        int i = z ? 2131230892 : 2131231019;
        imageButton.setImageResource(i);
        // The fill-screen button is offered only outside fullscreen.
        controlBinding.fillScreenButton.setVisibility(!z ? View.VISIBLE : View.GONE);
        // The drag and resize handles are only shown in fullscreen mode
        getResizeHandle().setVisibility(z ? View.VISIBLE : View.GONE);
        getDragHandle().setVisibility(z ? View.VISIBLE : View.GONE);
        // Reapplies the lock from the lock button's selected state, so switching fullscreen keeps
        // a locked player locked while visibility is recomputed for the new mode.
        setLock(this.controlBinding.lockButton.isSelected());
    }

    public final ExoPlayerControlViewBinding getControllerBinding() {
        return this.controlBinding;
    }

    public final View getDragHandle() {
        View dragHandle = playerBinding.dragHandle;
        Intrinsics.checkNotNullExpressionValue(dragHandle, "dragHandle");
        return dragHandle;
    }

    public final ImageView getResizeHandle() {
        ImageView resizeHandle = playerBinding.resizeHandle;
        Intrinsics.checkNotNullExpressionValue(resizeHandle, "resizeHandle");
        return resizeHandle;
    }

    public final ChipGroup getServersExo() {
        return this.serversChipGroup;
    }

    public final void setFillScreen(boolean z) {
        controlBinding.fillScreenButton.setImageResource(z ? 2131230893 : 2131230892);
        // Resize mode 3 is media3's fill mode, which stretches the video to the view's bounds;
        // turning fill off falls back to DEFAULT_RESIZE_MODE.
        setResizeMode(z ? 3 : DEFAULT_RESIZE_MODE);
    }

    public final void showResponse(StreamResponse response) {
        int retryVisibility = View.GONE;
        Intrinsics.checkNotNullParameter(response, "response");
        // A loading response only shows the spinner and leaves the error text untouched; every
        // non-error response also hides the retry button below.
        if (response instanceof StreamLoading) {
            playerBinding.loadingIndicator.setVisibility(View.VISIBLE);
        }
        View retryBtn = playerBinding.retryBtn;
        Intrinsics.checkNotNullExpressionValue(retryBtn, "retryBtn");
        if (response instanceof StreamError) {
            retryVisibility = View.VISIBLE;
        }
        retryBtn.setVisibility(retryVisibility);
        // An error swaps the spinner for a fixed error message; nothing from the StreamError
        // itself is used for the text.
        if (response instanceof StreamError) {
            StreamError error = (StreamError) response;
            playerBinding.loadingIndicator.setVisibility(View.GONE);
            playerBinding.errorText.setVisibility(View.VISIBLE);
            playerBinding.errorText.setText(2132017235);
        }
    }

    public final void setLock(boolean z) {
        // The aspect ratio button is toggled only once it has a click listener, so a button
        // without one keeps whatever visibility it had.
        if (this.controlBinding.aspectRatioButton.hasOnClickListeners()) {
            this.controlBinding.aspectRatioButton.setVisibility(!z ? View.VISIBLE : View.GONE);
        }
        ImageButton imageButton = this.controlBinding.primaryActionButton;
        boolean z2 = false;
        // Primary and secondary actions hide when either fullscreen or locked is true, so
        // fullscreen with the lock off still hides them.
        imageButton.setVisibility((this.fullscreen || z) ? View.GONE : View.VISIBLE);
        ImageButton imageButton2 = this.controlBinding.secondaryActionButton;
        imageButton2.setVisibility((this.fullscreen || z) ? View.GONE : View.VISIBLE);
        this.controlBinding.expandButton.setVisibility(!z ? View.VISIBLE : View.GONE);
        ChipGroup chipGroup = this.serversChipGroup;
        // Chips hide only while the group sits inside serversContainer and the player is
        // fullscreen or locked; if the group has another parent it stays visible.
        if (Intrinsics.areEqual(chipGroup.getParent(), this.controlBinding.serversContainer) && (this.fullscreen || z)) {
            z2 = true;
        }
        chipGroup.setVisibility(z2 ? View.GONE : View.VISIBLE);
        this.controlBinding.fullscreenButton.setVisibility(!z ? View.VISIBLE : View.GONE);
        this.controlBinding.topControls.setVisibility(!z ? View.VISIBLE : View.GONE);
        ImageButton imageButton3 = this.controlBinding.bottomControls;
        imageButton3.setVisibility(z ? View.GONE : View.VISIBLE);
    }

    public final void setOnRetry(RetryAction retry) {
        Intrinsics.checkNotNullParameter(retry, "retry");
        // Each call replaces the retry button's earlier listener.
        playerBinding.retryBtn.setOnClickListener(new RetryClickListener(retry, 3));
    }

    public final void setServers(List serversList, PlayerRepository playerRepository) {
        Intrinsics.checkNotNullParameter(serversList, "serversList");
        Intrinsics.checkNotNullParameter(playerRepository, "playerRepository");
        // Old chips are cleared first, so with zero or one server the group stays empty and no
        // chooser appears.
        this.serversChipGroup.removeAllViews();
        if (serversList.size() <= 1) {
            return;
        }
        Iterator it = serversList.iterator();
        int i = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int i2 = i + 1;
            int i3 = 0;
            // The index only turns negative after overflowing past Integer.MAX_VALUE, in which
            // case the Kotlin helper throws.
            if (i >= 0) {
                String str = (String) next;
                Chip chip = new Chip(getContext(), null);
                chip.setChipBackgroundColorResource(2131099698);
                chip.setTextColor(Color.WHITE);
                chip.setChipStrokeWidth(chip.getResources().getDimension(2131165294));
                chip.setChipStrokeColor(ColorResources.getStateList(chip.getContext(), 2131099699));
                // The chip id equals its position in serversList, the same index handed to
                // ServerCheckedListener and compared with selectedServer.
                chip.setId(i);
                chip.setText(str);
                chip.setCheckable(true);
                // selectedServer must hold a non-null number because intValue is called on it;
                // with servers A, B, C and a selected value of 1, only chip B starts checked.
                Number number = (Number) playerRepository.selectedServer.getValue();
                if (number.intValue() == i) {
                    i3 = 1;
                }
                chip.setChecked(i3 != 0);
                chip.setOnCheckedChangeListener(new ServerCheckedListener(playerRepository, i, this));
                this.serversChipGroup.addView(chip, i);
                i = i2;
            } else {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
        }
    }
}
