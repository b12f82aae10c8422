/*
 * Checks that the hosts preference's summary counts host names, not lines, and that empty text
 * gives a count of 0.
 */
package com.github.shadowsocks.preference

import androidx.preference.EditTextPreference
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testhost.FreshProcess

@RunWith(RobolectricTestRunner::class)
class HostsSummaryProviderTest {
    @get:Rule
    val freshProcess = FreshProcess()

    @Test
    fun summaryCountsTheHostsNamed() {
        val preference = EditTextPreference(RuntimeEnvironment.getApplication())
        // As HostsParser reads it: localhost and loopback share one line, the comment line and the
        // non-address line add nothing, and the last line adds ip6-localhost, for 3 names.
        preference.text = "127.0.0.1 localhost loopback # both names\n# a comment\nnot-an-address broken\n::1 ip6-localhost\n"
        assertEquals("3 hosts", HostsSummaryProvider.provideSummary(preference))
        // Null text must still give a summary rather than an exception.
        preference.text = null
        assertEquals("0 hosts", HostsSummaryProvider.provideSummary(preference))
    }
}
