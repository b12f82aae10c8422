/*
 * Builds a preference summary giving the number of hosts HostsParser finds in the text.
 */
package com.github.shadowsocks.preference

import androidx.preference.EditTextPreference
import androidx.preference.Preference
import app.core.service.hosts.HostsParser
import com.ixvoro.vpn.betternet.nord.proxy.R

object HostsSummaryProvider : Preference.SummaryProvider<Preference> {
    override fun provideSummary(preference: Preference): CharSequence {
        val editTextPreference = preference as EditTextPreference
        // Null text is treated as an empty string.
        val hosts = HostsParser(editTextPreference.text ?: "").hosts
        val count = hosts.size
        // count picks the plural form and also fills the format argument.
        return preference.context.resources.getQuantityString(R.plurals.hosts_summary, count, count)
    }
}
