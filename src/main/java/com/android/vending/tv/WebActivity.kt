/*
 * Shows a full-screen WebView with JavaScript enabled and loads the URL from the intent's "link"
 * extra, or an empty string when the extra is absent.
 */
package com.android.vending.tv

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/** Shows the page of the "link" extra. */
class WebActivity : AppCompatActivity() {
    lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient makes links followed in the page load inside this WebView rather
        // than being handed to another app.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("link").orEmpty())
    }
}
