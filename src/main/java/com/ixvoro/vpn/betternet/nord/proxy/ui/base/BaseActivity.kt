/*
 * Activity base holding two nullable view fields and a lookup helper that calls findViewById
 * directly, without caching.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ui.base

import android.view.View

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    @JvmField
    var loadingView: View? = null
    @JvmField
    var limitView: View? = null

    fun findCachedViewById(id: Int): View? = findViewById(id)
}
