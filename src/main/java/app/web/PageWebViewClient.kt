package app.web

import android.webkit.WebViewClient

/** Keeps a page's links in its own WebView; type 0 is the popup's, 1 the main page's. */
class PageWebViewClient(val type: Int) : WebViewClient()
