package app.web

import android.app.AlertDialog
import android.content.pm.ApplicationInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import api.VersionService
import base.BaseActivity
import common.TaggedCallback
import http.HttpClient
import http.HttpClientBuilder
import httputil.HttpUtil
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class WebViewFragment : Fragment() {
    lateinit var rootView: View
    lateinit var webView: WebView
    lateinit var backCallback: BackPressCallback
    val updateCallback = TaggedCallback(3, this)

    val baseUrl: String = "https://web.example/"

    override fun A(view: View) {
        requireActivity()
        if (!requireActivity().isFinishing) {
            val appName = requireContext().resources.getString(R.string.app_name)
            val cookieManager = CookieManager()
            cookieManager.cookiePolicy = CookiePolicy.ACCEPT_ALL
            val httpClientBuilder = HttpClientBuilder()
            val unit = TimeUnit.MILLISECONDS
            httpClientBuilder.connectTimeout = HttpUtil.checkDuration(15000L, unit)
            httpClientBuilder.readTimeout = HttpUtil.checkDuration(60000L, unit)
            httpClientBuilder.cookieJar = TaggedCallback(22, cookieManager)
            val httpClient = HttpClient(httpClientBuilder)
            val retrofit = Retrofit.Builder()
                .baseUrl("http://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
            val request = retrofit.create(VersionService::class.java)
            request.checkVersion(appName).enqueue(updateCallback)
        }

    }


    override fun r(context: BaseActivity) {
        super.r(context)
        backCallback = BackPressCallback(this)
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)

    }


    override fun t(inflater: LayoutInflater, container: ViewGroup?): View? {
        rootView = inflater.inflate(R.layout.fragment_webview, container, false)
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
        webView.webChromeClient = PopupChromeClient()
        webView.loadUrl(baseUrl)

        return rootView
    }

    override fun v() {
        D = true
        for (callback in backCallback.b) {
            callback.cancel()
        }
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
