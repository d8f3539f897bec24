/*
 * Sets up a WebView for the app's site, sorts its URLs, and downloads statement PDFs. settings
 * should run on a WebView before it loads pages. isMidano, isPdf and isStatementPage read only the
 * URI's host or path, lowercased. download passes a PDF URL to the system DownloadManager with the
 * WebView's cookies and a caller-supplied user agent, so the server can see the same session as
 * the page.
 */
package com.midano.app

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

object AppWeb {
    @SuppressLint("SetJavaScriptEnabled")
    fun settings(view: WebView) {
        with(view.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(false)
            builtInZoomControls = true
            displayZoomControls = false
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            allowFileAccess = false
            // Appends a token with the build's version name to the WebView's default agent string,
            // so the server can tell requests from this WebView apart.
            userAgentString = "$userAgentString PaycardApp/${BuildConfig.VERSION_NAME}"
        }
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(view, true)
    }

    fun isMidano(uri: Uri): Boolean {
        val host = uri.host.orEmpty().lowercase()
        // Only these two exact hosts match, so other subdomains and URIs with no host return
        // false.
        return host == "paycard.example" || host == "www.paycard.example"
    }

    fun isPdf(uri: Uri) = uri.path.orEmpty().lowercase().let {
        // Only the path is checked, not the query, so /docs/statement.pdf?id=1 is true but
        // /view?file=a.pdf is false.
        it.endsWith(".pdf") || it.contains("statement.pdf")
    }

    /**
     * For example, /account/statements is true, while /statement.pdf is false because isPdf
     * accepts it.
     */
    fun isStatementPage(uri: Uri) = uri.path.orEmpty().lowercase().contains("/statement") && !isPdf(uri)

    fun download(context: Context, uri: Uri, userAgent: String) {
        // Use the URL's file name only when it already is a PDF name
        val name = uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.endsWith(".pdf", true) }
            ?: "paycard-statement.pdf"
        val request = DownloadManager.Request(uri)
            .setMimeType("application/pdf")
            .setTitle("Paycard statement")
            .setDescription(name)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
        // getCookie returns null when no cookie is stored for the URL, and then no Cookie header
        // is added.
        CookieManager.getInstance().getCookie(uri.toString())?.let { request.addRequestHeader("Cookie", it) }
        request.addRequestHeader("User-Agent", userAgent)
        context.getSystemService(DownloadManager::class.java).enqueue(request)
        Toast.makeText(context, "Downloading statement", Toast.LENGTH_SHORT).show()
    }
}
