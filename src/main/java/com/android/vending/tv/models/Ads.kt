package com.android.vending.tv.models

/**
 * The ads part of AppData; the app reads none of its fields.
 */
class Ads
