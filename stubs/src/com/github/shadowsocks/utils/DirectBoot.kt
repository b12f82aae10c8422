// Stand-in for the tunnel library's direct-boot helper. The app never turns direct boot on here,
// so there is no device profile and nothing to flush.
package com.github.shadowsocks.utils

import app.store.Profile

object DirectBoot {
    /** Flushes the device profile's traffic figures: the stand-in tunnel has none. */
    fun flushTrafficStats() {}

    /** The profile saved for direct boot: none is saved. */
    fun getDeviceProfile(): Pair<Profile, Profile>? = null
}
