/*
 * Makes the back key of a popup dialog walk its WebView history, and dismisses the dialog once no
 * earlier page remains.
 */
package app.web

import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyEvent
import android.webkit.WebView

class WebDialogKeyListener(val webView: WebView, val dialog: Dialog) : DialogInterface.OnKeyListener {
    override fun onKey(d: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event.action == KeyEvent.ACTION_UP) {
            if (webView.canGoBack()) webView.goBack() else dialog.dismiss()
        }
        // The back key's down event is consumed too, so only the up event acts and default dialog
        // back handling never sees it.
        return true
    }
}
