/*
 * Handles two kinds of request from a page's WebView. A geolocation prompt becomes an allow/deny
 * dialog whose answer goes back to the callback. A request to open a new window is served by a
 * full-screen dialog that holds a second, separately configured WebView, and that WebView is
 * handed to the engine through resultMsg.
 */
package app.web

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

class PopupChromeClient(val context: Context) : WebChromeClient() {
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        super.onGeolocationPermissionsShowPrompt(origin, callback)
        // Cancelling the dialog counts as a denial, and the third argument false asks WebView not
        // to keep the decision for later requests.
        AlertDialog.Builder(context)
            .setMessage("$origin 에서 위치 정보를 요청합니다.")
            .setPositiveButton("허용") { _, _ -> callback?.invoke(origin, true, false) }
            .setNegativeButton("거부") { _, _ -> callback?.invoke(origin, false, false) }
            .setOnCancelListener { callback?.invoke(origin, false, false) }
            .show()
    }
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        val dialog = Dialog(view!!.context , android.R.style.Theme_Light)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogView : View = LayoutInflater.from(view.context).inflate(R.layout.dialog_web , null)
        val webView = dialogView.findViewById<WebView>(R.id.dialog_wv)
        val settings = webView.settings
        settings.setDefaultTextEncodingName("UTF-8")
        settings.setJavaScriptEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setGeolocationEnabled(true)
        settings.setDatabaseEnabled(true)
        settings.setBuiltInZoomControls(true)
        settings.useWideViewPort = true
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true)
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        settings.setTextZoom(100)
        settings.setAllowUniversalAccessFromFileURLs(false)
        settings.setSupportZoom(true) //줌 조절 설정
        settings.setDisplayZoomControls(false) //줌 컨트롤
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setSupportMultipleWindows(true)
        settings.setAllowFileAccess(true)
        settings.setAllowContentAccess(true)
        // Remote debugging of web contents is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(0 != (view.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE));

        dialog.setContentView(dialogView)
        dialog.setOnKeyListener(WebDialogKeyListener(webView , dialog))
        webView.webViewClient = PageWebViewClient(0)
        webView.webChromeClient = DialogWebChromeClient(webView, dialog)

        (resultMsg.obj as WebView.WebViewTransport).webView = webView
        // resultMsg.obj carries the WebViewTransport, and its webView must be set before
        // sendToTarget so the engine knows where to load the new window.
        resultMsg.sendToTarget()
        dialog.show()
        // Returning true reports that a window was created, so WebView waits for the transport
        // instead of dropping the request.
        return true
    }
}
