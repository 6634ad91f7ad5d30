/*
 * Runs BaseActivity under Robolectric against a MockWebServer that answers the version request. It
 * then checks the hosted WebView's setup, back handling, popup windows and update prompt. Each
 * test builds its own activity through start, which queues one server answer first, and stop shuts
 * the server down after every test. Dialogs are read from Robolectric's shadow registries, so
 * every check looks at the latest dialog shown.
 */
package app.web

import android.app.AlertDialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.webkit.WebView
import base.BaseActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebViewFragmentTest {
    private val server = MockWebServer()

    /**
     * Queues the answer and points api.url at the server before the activity is built, so the
     * version request the activity sends finds both in place; by default the answer is version
     * 1.0.
     */
    private fun start(answer: MockResponse = MockResponse().setBody("{\"version\":\"1.0\"}")): BaseActivity {
        server.enqueue(answer)
        System.setProperty("api.url", server.url("/").toString())
        return Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    }

    /**
     * The version callback arrives off the main thread and posts back through runOnUiThread. So
     * this sleeps and drains the main looper 20 times, about one second in all, then reads the
     * newest alert dialog, which is null if none appeared.
     */
    private fun answeredDialog(): AlertDialog? {
        for (i in 1..20) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @After
    fun stop() = server.shutdown()

    @Test
    fun mainScreenLoadsThePage() {
        val webView = start().findViewById<WebView>(R.id.main_wv)
        assertEquals("https://web.example/", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(shadowOf(webView).webChromeClient is PopupChromeClient)
        assertTrue(shadowOf(webView).webViewClient is PageWebViewClient)
    }

    @Test
    fun backGoesBackThenCloses() {
        val activity = start()
        val webView = activity.findViewById<WebView>(R.id.main_wv)
        // Two history entries let the first back press go back. After that goBack the shadow
        // history has no earlier entry, so the second press finishes the activity.
        shadowOf(webView).pushEntryToHistory("https://web.example/a")
        shadowOf(webView).pushEntryToHistory("https://web.example/b")
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun popupOpensAndCloses() {
        val main = start().findViewById<WebView>(R.id.main_wv)
        val chrome = shadowOf(main).webChromeClient
        val transport = main.WebViewTransport()
        // The Message carries a WebViewTransport, and the chrome client is expected to put the
        // popup's WebView into it: dialog_wv, shown inside a dialog.
        chrome.onCreateWindow(main, false, true, Handler(Looper.getMainLooper()).obtainMessage(0, transport))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(R.id.dialog_wv, transport.webView.id)
        // A non-back key falls through WebDialogKeyListener as unhandled; a back release with no
        // popup history then dismisses the dialog.
        assertFalse(dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(dialog.isShowing)
        // A second popup is closed from the page side, through its own chrome client's
        // onCloseWindow.
        chrome.onCreateWindow(main, false, true, Handler(Looper.getMainLooper()).obtainMessage(0, transport))
        shadowOf(transport.webView).webChromeClient.onCloseWindow(transport.webView)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        var answer = ""
        // The geolocation callback must not fire until the user answers; accepting grants access
        // for the origin without retaining it.
        chrome.onGeolocationPermissionsShowPrompt("https://web.example", { o, allow, retain -> answer = "$o $allow $retain" })
        assertEquals("", answer)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://web.example true false", answer)
    }

    @Test
    fun newerVersionOffersTheStore() {
        val activity = start(MockResponse().setBody("{\"version\":\"2.0\"}"))
        // The request must name the app as WebApp in its query.
        assertEquals("/version?app=WebApp", server.takeRequest().path)
        val dialog = answeredDialog()!!
        assertEquals("업데이트 필요", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=app.web", intent.dataString)
    }

    @Test
    fun installedVersionOrErrorShowsNoDialog() {
        // Version 1.0 is expected to equal the installed versionName, so no dialog appears.
        start()
        server.takeRequest()
        assertNull(answeredDialog())
        // Retrofit gives a 500 answer no body, so TaggedCallback returns even though the body text
        // says 2.0.
        start(MockResponse().setResponseCode(500).setBody("{\"version\":\"2.0\"}"))
        server.takeRequest()
        assertNull(answeredDialog())
    }
}
