/*
 * Drives SheetActivity in Robolectric. Each test launches it with a URL extra, then acts through
 * the shadowed WebView client, download listener or buttons. Tests check the results through
 * shadows: started intents, DownloadManager requests, toasts and a recording print shadow. Outside
 * links go to other apps. The app's pages stay in the WebView. Its PDFs are downloaded with the
 * page's cookie and user agent.
 */
package com.midano.app

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SheetActivityTest.RecordingPrintManager::class])
class SheetActivityTest {
    private val page = "https://paycard.example/statement"

    /**
     * setup() runs create, start and resume, so the WebView is already configured and loading when
     * a test gets the activity.
     */
    private fun launch(url: String?): ActivityController<SheetActivity> =
        Robolectric.buildActivity(SheetActivity::class.java, Intent().putExtra(SheetActivity.EXTRA_URL, url)).setup()

    private fun SheetActivity.web(): WebView = findViewById(R.id.web)

    /**
     * Feeds a main-frame GET with a user gesture to the activity's WebViewClient. True means the
     * activity handled the URL itself. False lets the WebView load it.
     */
    private fun SheetActivity.open(url: String) = shadowOf(web()).webViewClient
        .shouldOverrideUrlLoading(web(), object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })

    private fun SheetActivity.downloads() = shadowOf(getSystemService(DownloadManager::class.java))

    @Test
    fun opensPageWithAppSettings() {
        val web = launch(page).get().web()
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertTrue(web.settings.domStorageEnabled)
        assertFalse(web.settings.supportMultipleWindows())
        assertTrue(web.settings.userAgentString.endsWith(" PaycardApp/1.3.2"))
        assertTrue(CookieManager.getInstance().acceptCookie())
    }

    @Test
    fun missingOrBlankUrlFinishes() {
        for (url in listOf(null, "  ")) {
            val controller = launch(url)
            // A null or whitespace-only URL makes the activity finish during setup, before any
            // page loads.
            assertTrue(controller.get().isFinishing)
            // Destroying each controller keeps the two launches in the loop apart.
            controller.destroy()
        }
    }

    @Test
    fun outsideLinksOpenElsewhereAndPaycardPagesStay() {
        val sheet = launch(page).get()
        for (url in listOf("https://bank.example/help", "https://bank.example/statement.pdf")) {
            assertTrue(sheet.open(url))
            val started = shadowOf(sheet).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(Uri.parse(url), started.data)
        }
        // Even the outside PDF went to another app, so no download was queued.
        assertEquals(0, sheet.downloads().requestCount)
        assertFalse(sheet.open("https://paycard.example/account"))
        assertEquals(null, shadowOf(sheet).nextStartedActivity)
        // From here, starting an intent that no activity resolves throws. The unknown scheme must
        // still be consumed without crashing.
        shadowOf(sheet.application).checkActivities(true)
        assertTrue(sheet.open("nowhere:app"))
    }

    @Test
    fun paycardPdfIsDownloadedWithSession() {
        val sheet = launch(page).get()
        val pdf = "https://paycard.example/files/may-2026.pdf"
        // The cookie is set for the PDF URL before the click, so the download header can only come
        // from CookieManager at request time.
        CookieManager.getInstance().setCookie(pdf, "session=abc")
        assertTrue(sheet.open(pdf))
        val request = shadowOf(sheet.downloads().getRequest(0))
        assertEquals(Uri.parse(pdf), request.uri)
        assertEquals("application/pdf", request.mimeType)
        assertEquals("Paycard statement", request.title)
        assertEquals("may-2026.pdf", request.description)
        // The second-to-last segment of the destination path is the public Downloads folder, so
        // the file name sits directly inside it.
        assertEquals(Environment.DIRECTORY_DOWNLOADS, request.destination.pathSegments.let { it[it.size - 2] })
        val headers = request.requestHeaders.associate { it.first to it.second }
        assertEquals("session=abc", headers["Cookie"])
        assertEquals(sheet.web().settings.userAgentString, headers["User-Agent"])
        assertEquals("Downloading statement", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadListenerNamesOddPathsAndSendsNoEmptyCookie() {
        val sheet = launch(page).get()
        shadowOf(sheet.web()).downloadListener
            .onDownloadStart("https://paycard.example/statement.pdf/view", "agent", null, "application/pdf", 0)
        val request = shadowOf(sheet.downloads().getRequest(0))
        assertEquals("paycard-statement.pdf", request.description)
        val headers = request.requestHeaders.associate { it.first to it.second }
        // No cookie exists for this URL, so the Cookie header is left out entirely rather than
        // sent empty.
        assertFalse(headers.containsKey("Cookie"))
        // The User-Agent comes from the listener's argument, not from the WebView settings.
        assertEquals("agent", headers["User-Agent"])
    }

    @Test
    fun closeFinishes() {
        val sheet = launch(page).get()
        sheet.findViewById<TextView>(R.id.close).performClick()
        assertTrue(sheet.isFinishing)
    }

    @Test
    fun printSendsPageToPrintManager() {
        val sheet = launch(page).get()
        // jobs lives in a companion object and outlives each test, so it is cleared before the
        // click.
        RecordingPrintManager.jobs.clear()
        sheet.findViewById<TextView>(R.id.print).performClick()
        assertEquals(listOf("Midano statement"), RecordingPrintManager.jobs)
    }

    /** Records print jobs: Robolectric has no print service. */
    @Implements(PrintManager::class)
    class RecordingPrintManager {
        /**
         * Robolectric routes PrintManager.print here. The job name is recorded and no PrintJob is
         * returned.
         */
        @Implementation
        fun print(name: String, adapter: PrintDocumentAdapter?, attributes: PrintAttributes?): PrintJob? {
            jobs += name
            return null
        }

        companion object { val jobs = mutableListOf<String>() }
    }
}
