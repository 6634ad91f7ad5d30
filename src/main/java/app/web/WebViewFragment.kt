/*
 * Shows the site at baseUrl in a full-page WebView and checks whether a newer app version exists.
 * onAttach registers the back-press callback, and onDetach removes it. onCreateView configures the
 * WebView and loads the page, while onViewCreated sends the version check through its own HTTP
 * client, whose reply goes to updateCallback. showUpdateDialog offers to update or ignore.
 */
package app.web

import android.app.AlertDialog
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import api.VersionService
import base.BaseActivity
import common.TaggedCallback
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class WebViewFragment : Fragment() {
    lateinit var rootView: View
    lateinit var webView: WebView
    lateinit var backCallback: BackPressCallback
    val updateCallback = TaggedCallback(3, this)

    val baseUrl: String = "https://web.example/"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Skips the version check while the activity is finishing, so no request starts for a
        // screen that is going away.
        if (!requireActivity().isFinishing) {
            val appName = requireContext().resources.getString(R.string.app_name)
            val cookieManager = CookieManager()
            // These cookies live in a java.net manager used only by this HTTP client, separate
            // from the WebView's cookie store.
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
            val httpClientBuilder = OkHttpClient.Builder()
            val unit = TimeUnit.MILLISECONDS
            // Connecting may take up to 15 s and each read up to 60 s before the call fails.
            httpClientBuilder.connectTimeout(15000L, unit)
            httpClientBuilder.readTimeout(60000L, unit)
            httpClientBuilder.cookieJar(JavaNetCookieJar(cookieManager))
            val httpClient = httpClientBuilder.build()
            // The API host comes from the api.url system property when it is set, otherwise from
            // the default address.
            val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", "http://api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
            val request = retrofit.create(VersionService::class.java)
            // enqueue returns at once, and Retrofit delivers the response or failure to
            // updateCallback later.
            request.checkVersion(appName).enqueue(updateCallback)
        }

    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        backCallback = BackPressCallback(this)
        // Passing the fragment as lifecycle owner ties the callback's activity to the fragment,
        // and onDetach removes it outright.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_webview, container, false)
        // A clickable root consumes touches, so they do not fall through to views beneath the
        // fragment.
        rootView.isClickable = true
        webView = rootView.findViewById(R.id.main_wv)
        val settings = webView.settings
        settings.setDefaultTextEncodingName("UTF-8")
        settings.setJavaScriptEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setGeolocationEnabled(true)
        settings.setDatabaseEnabled(true)
        settings.setBuiltInZoomControls(true)
        settings.useWideViewPort = true
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings.setLoadWithOverviewMode(true)
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        settings.setTextZoom(100)
        settings.setAllowUniversalAccessFromFileURLs(false)
        settings.setSupportZoom(true)
        settings.setDisplayZoomControls(false)
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setSupportMultipleWindows(true)
        settings.setAllowFileAccess(true)
        settings.setAllowContentAccess(true)
        WebView.setWebContentsDebuggingEnabled(0 != (requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))

        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setSupportMultipleWindows(true)
        settings.setAllowFileAccess(true)
        settings.setAllowContentAccess(true)

        webView.webViewClient = PageWebViewClient(1)
        // Window requests from the page go to PopupChromeClient, which opens them in a dialog.
        webView.webChromeClient = PopupChromeClient(requireContext())
        webView.loadUrl(baseUrl)

        return rootView
    }

    override fun onDetach() {
        super.onDetach()
        backCallback.remove()
    }

    companion object {


        @JvmStatic
        fun showUpdateDialog(fragment: WebViewFragment) {
            //업데이트 필요

            fragment.requireContext().run {
                val alert = AlertDialog.Builder(this)
                alert.setTitle("업데이트 필요")
                alert.setMessage("새 버전이 출시되었습니다. 업데이트하시겠습니까?")
                alert.setPositiveButton("업데이트", UpdateClickListener(fragment))
                alert.setNegativeButton("무시", CancelClickListener())
                alert.create().show()
            }


        }

    }



}
