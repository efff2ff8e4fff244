/*
 * Opens the page named by the "url" intent extra in a WebView titled by the "title" extra, with
 * JavaScript on and the app's user-agent tag appended. When a token is stored, the first request
 * carries it as a bearer Authorization header. The back key steps back through page history before
 * leaving the screen.
 */
package com.branoto.mm.view.webview

import android.view.KeyEvent
import android.webkit.WebViewClient
import com.branoto.mm.BuildConfig
import com.branoto.mm.R
import com.branoto.mm.view.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun loadData(isRefresh: Boolean) {
    }

    override fun initView() {
        var statusBarHeight = 0
        val resourceId = resources
            .getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }

        // Keeps the WebView's default agent and adds BuildConfig.userAgent after " ;", so a
        // default "A" becomes "A ;" plus the tag; with no default, the tag alone is used.
        fun isSimilar(): String? {
            return if (webView.settings.userAgentString != null) {
                "${webView.settings.userAgentString} ;" + BuildConfig.userAgent
            } else {
                BuildConfig.userAgent
            }
        }

        val userAgent = isSimilar()
        webView.settings.javaScriptEnabled = true
        webView.settings.userAgentString = userAgent
        webView.webViewClient = WebClient()

        val mURL = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        titleBar.setTitle(title .orEmpty())
        log(mURL)

        val token = sharedPreferences.getString("TOKEN", "")
        val map = HashMap<String, String>()
        // Extra headers are only sent when a token is stored
        if (!token.isNullOrEmpty()) {
            map["Authorization"] = "Bearer $token"
            map["Accept"] = "application/json"
            map["User-Agent"] = BuildConfig.userAgent
        }
        // These headers apply to this load only; with no token the map is empty and the page loads
        // with none.
        webView.loadUrl(mURL, map)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // Setting any WebViewClient keeps link navigation inside this WebView rather than handing it
    // to another app.
    inner class WebClient : WebViewClient()
}
