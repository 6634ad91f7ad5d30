/*
 * Dismisses the held dialog when a page in the WebView closes its window, for example through
 * window.close().
 */
package app.web

import android.app.Dialog
import android.webkit.WebChromeClient
import android.webkit.WebView

class DialogWebChromeClient(val webView: WebView, val dialog: Dialog) : WebChromeClient() {
    override fun onCloseWindow(window: WebView) {
        dialog.dismiss()
    }
}
