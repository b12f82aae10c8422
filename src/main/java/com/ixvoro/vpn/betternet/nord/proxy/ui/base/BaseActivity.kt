package com.ixvoro.vpn.betternet.nord.proxy.ui.base

import android.view.View

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    /**
     * May stay null; safe-call users then skip the visibility change.
     */
    var loadingView: View? = null
    var limitView: View? = null
}
