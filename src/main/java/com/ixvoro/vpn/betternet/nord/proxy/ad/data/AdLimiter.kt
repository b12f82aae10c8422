/*
 * Counts ad shows and clicks per location for the current local day, writing each change through
 * to MMKV under keys built from show_, click_ or time_ and the location name. Construction
 * restores the stored counts when the stored time falls on today's date and zeroes them otherwise.
 * The held time marks when the day's counting began: same-day increments leave it alone, and both
 * increase methods test it against now with the same date check.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ad.data

import ad.config.AdManager
import app.net.handler.KeyValueStore
import java.util.Calendar
import java.util.Date

class AdLimiter(val adLocation: AdManager.AdLocation) {
    private var showNum = 0
    private fun setShowNum(value: Int) {
        this.showNum = value
        // When KeyValueStore.mmkv is null, the value changes only in memory.
        KeyValueStore.mmkv?.putInt("show_" + this.adLocation.name, this.showNum)
    }

    private var clickNum = 0
    val cNum: Int
        get() = clickNum
    private var time: Long = 0L
    private fun setClickNum(value: Int) {
        clickNum = value
        KeyValueStore.mmkv?.putInt("click_" + adLocation.name, clickNum)
    }

    private fun setTime(value: Long) {
        time = value
        KeyValueStore.mmkv?.putLong("time_" + adLocation.name, time)
    }

    // Restore today's counters, or start over on a new day
    init {
        // A missing time defaults to now, so a first run passes the date check and reads the show
        // and click defaults of 0.
        val storedTime: Long = KeyValueStore.get(("time_" + adLocation.name), System.currentTimeMillis())
        val last: Calendar = Calendar.getInstance()
        last.time = Date(storedTime)
        val now: Calendar = Calendar.getInstance()
        now.time = Date(System.currentTimeMillis())
        // Calendar uses the device's default time zone. ERA and YEAR are compared as well because
        // day 45 of one year and day 45 of the next share DAY_OF_YEAR. For example, with a stored
        // time of 23:50 yesterday and now at 00:10 today, DAY_OF_YEAR differs and the counts
        // reset.
        if (last[Calendar.ERA] == now[Calendar.ERA] && last[Calendar.YEAR] == now[Calendar.YEAR] && last[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]) {
            setShowNum(KeyValueStore.get(("show_" + adLocation.name), 0))
            setClickNum(KeyValueStore.get(("click_" + adLocation.name), 0))
            // This re-saves the stored time rather than now, so the day's start stays fixed.
            setTime(storedTime)
        } else {
            setShowNum(0)
            setClickNum(0)
            setTime(System.currentTimeMillis())
        }
    }

    val sNum: Int
        get() = showNum

    /**
     * On a new day the count restarts at 1, the other count at 0, and time moves to now.
     */
    fun increaseClick() {
        val last: Calendar = Calendar.getInstance()
        last.time = Date(time)
        val now: Calendar = Calendar.getInstance()
        now.time = Date(System.currentTimeMillis())
        if (last[Calendar.ERA] == now[Calendar.ERA] && last[Calendar.YEAR] == now[Calendar.YEAR] && last[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]) {
            setClickNum(clickNum + 1)
        } else {
            setClickNum(1)
            setShowNum(0)
            setTime(System.currentTimeMillis())
        }
    }

    fun increaseShow() {
        val last: Calendar = Calendar.getInstance()
        last.time = Date(time)
        val now: Calendar = Calendar.getInstance()
        now.time = Date(System.currentTimeMillis())
        if (last[Calendar.ERA] == now[Calendar.ERA] && last[Calendar.YEAR] == now[Calendar.YEAR] && last[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]) {
            setShowNum(showNum + 1)
        } else {
            setShowNum(1)
            setClickNum(0)
            setTime(System.currentTimeMillis())
        }
    }
}
