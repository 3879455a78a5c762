package com.android.vending.tv.viewmodels;

import io.nn.lpop.BaseViewModel;

/**
 * Declares no fields or methods beyond those of BaseViewModel.
 */
public final class ViewModelFavPlaylist extends BaseViewModel {
}
