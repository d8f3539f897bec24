/*
 * Checks which URLs AppWeb treats as its own hosts and how it tells PDF links from statement
 * pages. One URL never matches both.
 */
package com.midano.app

import android.net.Uri
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppWebTest {
    private fun uri(s: String) = Uri.parse(s)

    @Test
    fun isMidanoTakesPaycardHostsOnly() {
        assertTrue(AppWeb.isMidano(uri("https://PayCard.Example/a")))
        assertTrue(AppWeb.isMidano(uri("https://www.paycard.example/a")))
        // Paycard as only the first label of another domain must fail. A mailto address at that
        // domain has no host to match.
        assertFalse(AppWeb.isMidano(uri("https://paycard.example.evil.com/a")))
        assertFalse(AppWeb.isMidano(uri("mailto:help@paycard.example")))
    }

    @Test
    fun isPdfAndIsStatementPageNeverBothHold() {
        assertTrue(AppWeb.isPdf(uri("https://paycard.example/files/May.PDF")))
        assertTrue(AppWeb.isPdf(uri("https://paycard.example/statement.pdf/view")))
        assertFalse(AppWeb.isPdf(uri("https://paycard.example/statement")))
        assertTrue(AppWeb.isStatementPage(uri("https://paycard.example/Statement/may")))
        // A .pdf segment anywhere in the path, in any case, marks a PDF, and that rules out the
        // statement page.
        assertFalse(AppWeb.isStatementPage(uri("https://paycard.example/statement.pdf/view")))
        assertFalse(AppWeb.isStatementPage(uri("https://paycard.example/account")))
    }
}
