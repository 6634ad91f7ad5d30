/*
 * Back press steps the fragment's WebView back through its history and finishes the activity once
 * none remains.
 */
package app.web

import androidx.activity.OnBackPressedCallback

class BackPressCallback(val fragment: WebViewFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (fragment.webView.canGoBack()) fragment.webView.goBack() else fragment.requireActivity().finish()
    }
}
