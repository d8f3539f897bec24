package com.midano.app

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat

/** Shows a page in a WebView with close and print actions; non-Midano links open externally, PDFs are downloaded. */
class SheetActivity : ComponentActivity() {
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, true)
        window.statusBarColor = Color.parseColor("#F4F8FC")
        setContentView(R.layout.activity_sheet)

        val url = intent.getStringExtra(EXTRA_URL) ?: ""
        // A missing or blank URL closes the sheet before the WebView is set up, which is why
        // onDestroy checks initialization.
        if (url.isBlank()) return finish()

        webView = findViewById(R.id.web)
        AppWeb.settings(webView)
        webView.setDownloadListener { dlUrl, userAgent, _, _, _ -> AppWeb.download(this, Uri.parse(dlUrl), userAgent!!) }
        // Set before loadUrl so that links and redirects from the first page already follow these
        // rules.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val target = request.url
                // The host check runs first, so a PDF link outside Midano opens in another app
                // instead of being downloaded.
                if (!AppWeb.isMidano(target!!)) {
                    // With no app for the link, the sheet stays on its page.
                    try { startActivity(Intent(Intent.ACTION_VIEW, target)) } catch (_: ActivityNotFoundException) {}
                    return true
                }
                if (AppWeb.isPdf(target)) {
                    AppWeb.download(this@SheetActivity, target, view.settings.userAgentString)
                    return true
                }
                // Returning false keeps Midano pages that aren't PDFs inside this WebView.
                return false
            }
        }
        webView.loadUrl(url)

        findViewById<TextView>(R.id.close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.print).setOnClickListener { printSheet() }
    }

    private fun printSheet() {
        val pm = getSystemService(PrintManager::class.java)
        // The adapter prints whatever the WebView currently shows.
        val adapter = webView.createPrintDocumentAdapter("Midano-statement")
        pm.print("Midano statement", adapter, PrintAttributes.Builder().build())
    }

    override fun onDestroy() {
        // The WebView is never set up when the activity finishes early for a missing URL.
        if (::webView.isInitialized) webView.destroy()
        super.onDestroy()
    }

    companion object { const val EXTRA_URL = "url" }
}
