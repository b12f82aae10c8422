/*
 * Main screen that binds to the Shadowsocks service, mirrors its connection state into
 * MainViewModel and starts the connect, disconnect and server-pick flows. onCreate must run first:
 * it sets up data binding, creates the view model, binds the service and registers for preference
 * changes, and the callbacks rely on all of these. onDestroy undoes the binding and the
 * registration. Service callbacks for state changes, connection and binder death all feed
 * setVpnState. User actions leave as activity requests, code 101 for the system VPN permission and
 * 102 for ServersActivity, and onActivityResult routes each result back.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ui.main

import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceDataStore

import com.ixvoro.vpn.betternet.nord.proxy.R
import com.ixvoro.vpn.betternet.nord.proxy.databinding.ActivityMainBinding
import com.ixvoro.vpn.betternet.nord.proxy.ui.base.BaseActivity
import com.ixvoro.vpn.betternet.nord.proxy.ui.servers.ServersActivity
import app.server.model.ServerLocation
import app.core.service.state.ConnectionState
import app.core.settings.AppSettings
import app.core.settings.OnPreferenceDataStoreChangeListener
import app.vpn.main.viewmodel.MainViewModelAction
import app.vpn.main.viewmodel.disconnectVpn
import com.github.shadowsocks.ShadowsocksConnection
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.TrafficStats

import kotlinx.coroutines.launch
import unnamed.MainStateObserver

class MainActivity : BaseActivity(), ShadowsocksConnection.Callback, OnPreferenceDataStoreChangeListener {
    lateinit var binding: ActivityMainBinding
    /**
     * Set in onCreate before the service is bound, so every callback below can dereference it.
     */
    lateinit var viewModel: MainViewModel
    /**
     * Handler() without arguments uses the Looper of the constructing thread, which is the main
     * thread for an activity.
     */
    val connection = ShadowsocksConnection(Handler())

    /**
     * When the service binder dies, the state falls back to Idle so a stale Connected does not
     * remain.
     */
    override fun onBinderDied() {
        viewModel.setVpnState(ConnectionState.Idle)
    }

    /**
     * Any key from AppSettings triggers the rebind; store and key themselves are not inspected.
     */
    override fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String) {
        // Drop the current service binding, then bind again
        connection.disconnect(this)
        connection.connect(this, this)
    }


    /**
     * Traffic callbacks are no-ops here.
     */
    override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
    }

    override fun trafficPersisted(profileId: Long) {

    }

    override fun onServiceDisconnected() {

    }


    /**
     * Each reported state goes straight into the view model; profileName and msg are not used.
     */
    override fun stateChanged(state: ConnectionState, profileName: String?, msg: String?) {
        viewModel.setVpnState(state)
    }

    /**
     * Example: if the view model holds Idle and service.state is 2, the state becomes
     * ConnectionState.values()[2].
     */
    override fun onServiceConnected(service: IShadowsocksService) {
        var vpnState = viewModel.vpnState
        // While connecting, the local state is kept so the service's state does not override it;
        // otherwise service.state is read as a ConnectionState ordinal, and an out-of-range value throws.
        if (vpnState != ConnectionState.Connecting) {
            vpnState = ConnectionState.values()[service.state]
        }
        viewModel.setVpnState(vpnState)
    }

    /**
     * Ignored while progress is shown. The current sessionInfo goes through ServersActivity's
     * static choice field rather than the intent, and the picked location comes back under request
     * 102.
     */
    fun openServerPicker() {
        if (viewModel.progressVisible.value == true) return

        val intent = Intent(this, ServersActivity::class.java)
        ServersActivity.choice = viewModel.sessionInfo
        startActivityForResult(intent, 102)
    }

    /**
     * Toggle: Connected leads to a disconnect, any other state to a connect. VpnService.prepare
     * returns an intent only while VPN permission is not yet granted; after RESULT_OK for request
     * 101, this method runs again.
     */
    fun connectVpn() {
        if (viewModel.progressVisible.value == true) return

        val vpnState = viewModel.vpnState
        if (vpnState == ConnectionState.Connected) {
            viewModel.viewModelScope.launch { viewModel.disconnectVpn(null) }
        } else {
            val intent = VpnService.prepare(this)
            if (intent != null) {
                startActivityForResult(intent, 101)
            } else {
                viewModel.tryToConnectVpn()
            }
        }
    }

    /**
     * A picked location replaces sessionInfo only when its code differs, so choosing the current
     * server again leaves a live connection alone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                connectVpn()
            } else {
                Toast.makeText(this, "VPN Permission denied", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            if (data != null) {
                // A missing extra yields null and is skipped; an extra of another type would throw
                // ClassCastException.
                val choiceItem =
                    data.getSerializableExtra("CHOICE_ITEM") as ServerLocation?
                if (choiceItem != null) {
                    val oldItem = viewModel.sessionInfo
                    if (oldItem.code != choiceItem.code) {
                        viewModel.sessionInfo = choiceItem
                        val vpnState = viewModel.vpnState
                        if (vpnState == ConnectionState.Connected) {
                            // Reconnect with the newly chosen server once disconnected
                            val reconnect: () -> Unit = MainViewModelAction(viewModel)
                            viewModel.viewModelScope.launch { viewModel.disconnectVpn(reconnect) }
                        }
                    }
                    // Reassigning refreshes the bound layout, even when the code was unchanged.
                    binding.viewModel = viewModel
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back opens the home screen instead of finishing, so this activity and its service binding
     * stay alive.
     */
    override fun onBackPressed() {
        val home = Intent(Intent.ACTION_MAIN)
        home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.mainActivity = this
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        binding.viewModel = viewModel
        // Bound only after viewModel exists, because service callbacks call viewModel.setVpnState.
        connection.connect(this, this)
        AppSettings.preferences.registerChangeListener(this)


        // Each observer gets this activity and a numeric tag: 0 for progressVisible, 1 for
        // regionLimited.
        viewModel.progressVisible.observe(this, MainStateObserver<Boolean>(0, this))
        viewModel.regionLimited.observe(this, MainStateObserver<Boolean>(1, this))
    }

    override fun onDestroy() {
        // Release what onCreate took: the preference listener and the service binding.
        AppSettings.preferences.unregisterChangeListener(this)
        connection.disconnect(this)
        super.onDestroy()
    }

}
