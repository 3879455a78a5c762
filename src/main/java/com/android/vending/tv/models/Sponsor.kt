package com.android.vending.tv.models

/**
 * The sponsor part of AppData; the app reads none of its fields.
 */
class Sponsor
