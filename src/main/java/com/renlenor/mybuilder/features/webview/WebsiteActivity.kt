/*
 * Opens a URL in a WebView built in code: openWebsite stores the url under the "url" extra, and
 * onCreate reads it back and loads it.
 */
package com.renlenor.mybuilder.features.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.renlenor.mybuilder.base.BaseActivity

/** Shows a web page; the links it follows open in the same view. */
class WebsiteActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // openWebsite accepts a null url, and orEmpty turns a missing extra into an empty string,
        // so loadUrl never gets null.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
    }

    companion object {
        private const val EXTRA_URL = "url"

        fun openWebsite(context: Context, url: String?) {
            context.startActivity(Intent(context, WebsiteActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }
}
