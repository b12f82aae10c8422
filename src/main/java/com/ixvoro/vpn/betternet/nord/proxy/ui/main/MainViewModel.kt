/*
 * Runs one VPN connect attempt for the main screen. tryToConnectVpn checks the network, fetches a
 * server list over HTTP, and parses it into SSConfig entries. It passes them through
 * UtilProvider.pingConfigArr and saves the first surviving entry as a Profile. A 2-second delay
 * job runs alongside the fetch: updateState stores the first result stage, and onVpnPrepared acts
 * on it only after that job has ended. setVpnState turns each ConnectionState into status text,
 * button text and progress visibility, starts or stops BeatServer, and copies the state into the
 * companion's currentVpnState.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ui.main

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.databinding.ObservableField
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoro.vpn.betternet.nord.proxy.BestApp
import com.ixvoro.vpn.betternet.nord.proxy.R
import com.ixvoro.vpn.betternet.nord.proxy.component.server.BeatServer
import com.ixvoro.vpn.betternet.nord.proxy.data.SSConfig
import com.ixvoro.vpn.betternet.nord.proxy.data.StaticData
import app.common.UtilProvider
import app.net.http.RequestConfig
import app.net.http.RequestSender
import app.net.model.ErrorResult
import app.vpn.main.viewmodel.ContinuationCallback
import app.vpn.main.viewmodel.ViewModelPlaceholder
import app.vpn.main.viewmodel.state.ConnectStage
import app.server.model.ServerLocation
import app.core.service.AppGlobals
import app.core.service.state.ConnectionState
import app.store.Profile
import app.store.ProfileStore
import app.core.settings.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection

/**
 * Also registered as a LifecycleObserver, although no lifecycle callbacks are declared here.
 */
class MainViewModel : ViewModel(), LifecycleObserver {

    // vpn状态，  Idle: 空闲、   Connecting: 连接中、   Stopping: 停止中、   Connected: 已连接，　 Stopped: 已停止、　Failed: 错误
    @JvmField
    var vpnState: ConnectionState = ConnectionState.Idle
    /**
     * Bound text under the connect button; each setVpnState branch rewrites it.
     */
    @JvmField
    var statusText = ObservableField<String>("")
    @JvmField
    var buttonText: ObservableField<String>
    @JvmField
    val progressVisible = MutableLiveData<Boolean>(false)
    /**
     * Set by onVpnPrepared, and true only when the failed stage was RegionLimit.
     */
    val regionLimited = MutableLiveData<Boolean>(false)

    // 服务器区域
    @JvmField
    var sessionInfo = ServerLocation()

    // 获取服务器配置
    private val apiClient = ViewModelPlaceholder()

    // 连接结果状态
    private var connectState: ConnectStage = ConnectStage.Init
    /**
     * The delay job from the latest tryToConnectVpn call; updateState reads whether it is still
     * active.
     */
    private var connectJob: Job? = null

    init {
        // A missing string resource falls back to an empty label instead of throwing, and every
        // text update below uses the same pattern.
        buttonText = ObservableField<String>(try {
            BestApp.getAppContext().resources.getString(R.string.connect)
        } catch (e: Resources.NotFoundException) {
            ""
        })
    }

    // 调用系统即可开启vpn服务
    fun onVpnPrepared() {
        // The service starts only for a stage that has a result and is exactly Prepared; any other
        // stage counts as a failure.
        if (connectState.obtainResult && connectState == ConnectStage.Prepared) {
            AppGlobals.startVpnService()
        } else {
            // 开启vpn失败
            setVpnState(ConnectionState.Failed)
            // Failed and any other non-Prepared result leave this false, so the UI can tell a
            // region block apart from a plain failure.
            regionLimited.value = connectState == ConnectStage.RegionLimit
        }
    }

    fun updateState(value: ConnectStage) {
        // 状态没变
        if (connectState == value) {
            // Repeating the same stage does nothing, so a second Prepared cannot call
            // onVpnPrepared twice.
            return
        }
        // 已有结果后不再接受新的结果
        if (connectState.obtainResult && value.obtainResult) {
            // Once a result stage is stored, later result stages are dropped; only a stage whose
            // obtainResult is false can replace it.
            return
        }

        connectState = value

        if (connectState.obtainResult) {
            // A null job, meaning no attempt was started, counts as inactive, so the result is
            // handled at once.
            val jobNotActive = connectJob?.isActive != true

            // 延时任务已结束时直接处理，否则由延时任务处理
            if (jobNotActive) {
                // If the result arrives while the 2-second delay is still running, nothing happens
                // here; the delay job calls onVpnPrepared when it wakes.
                onVpnPrepared()
            }
        }
    }

    fun setVpnState(newVpnState: ConnectionState) {
        if (vpnState == newVpnState) {
            return
        }
        vpnState = newVpnState
        // The companion copy lets code without this view model read the latest state.
        currentVpnState = vpnState
        when (vpnState) {
            ConnectionState.Connecting -> {
                statusText.set(try {
                    BestApp.getAppContext().resources.getString(R.string.connecting)
                } catch (e: Resources.NotFoundException) {
                    ""
                })
                buttonText.set(try {
                    BestApp.getAppContext().resources.getString(R.string.connecting)
                } catch (e: Resources.NotFoundException) {
                    ""
                })
                progressVisible.value = true
            }
            ConnectionState.Stopping -> {
                statusText.set(try {
                    BestApp.getAppContext().resources.getString(R.string.disconnecting)
                } catch (e: Resources.NotFoundException) {
                    ""
                })
                buttonText.set(try {
                    BestApp.getAppContext().resources.getString(R.string.disconnecting)
                } catch (e: Resources.NotFoundException) {
                    ""
                })
                progressVisible.value = true
            }
            ConnectionState.Connected -> {
                statusText.set(try {
                    BestApp.getAppContext().resources.getString(R.string.connected)
                } catch (e: Resources.NotFoundException) {
                    ""
                })
                buttonText.set(try {
                    BestApp.getAppContext().resources.getString(R.string.connected)
                } catch (e: Resources.NotFoundException) {
                    ""
                })
                progressVisible.value = false
                // BeatServer runs only while the state is Connected; the else branch stops it on
                // Stopped.
                BestApp.getAppContext().startService(
                    Intent(
                        BestApp.getAppContext(),
                        BeatServer::class.java
                    )
                )
            }
            ConnectionState.Failed -> {
                statusText.set(try {
                    BestApp.getAppContext().resources.getString(R.string.connect_fail)
                } catch (e: Resources.NotFoundException) {
                    ""
                })
                buttonText.set(try {
                    BestApp.getAppContext().resources.getString(R.string.connect)
                } catch (e: Resources.NotFoundException) {
                    ""
                })
                progressVisible.value = false
                // The toast text is hard-coded, unlike the resource strings used for the labels.
                Toast.makeText(BestApp.getAppContext(), "Connect Failed", Toast.LENGTH_SHORT).show()
            }
            else -> {
                statusText.set("")
                buttonText.set(try {
                    BestApp.getAppContext().resources.getString(R.string.connect)
                } catch (e: Resources.NotFoundException) {
                    ""
                })
                progressVisible.value = false
                // Idle resets the labels but leaves BeatServer running; only Stopped stops it.
                if (vpnState == ConnectionState.Stopped) {
                    BestApp.getAppContext()
                        .stopService(Intent(BestApp.getAppContext(), BeatServer::class.java))
                }
            }
        }
    }

    fun tryToConnectVpn() {
        val connectivityManager = BestApp.getAppContext().getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        // Counts as connected only when an active network exists and reports available; a null
        // network gives false.
        val isNetworkConnected =
            connectivityManager.activeNetworkInfo?.isAvailable == true
        if (!isNetworkConnected) {
            Toast.makeText(BestApp.getAppContext(), "No Network", Toast.LENGTH_LONG).show()
        }

        // 先检查网络情况，如果网络都没有，那 vpn 肯定起不来
        if (!isNetworkConnected) {
            return
        }
        // Resets the stored stage so the result of a previous attempt is not reused, provided
        // updateState accepts the change.
        updateState(ConnectStage.Init)
        connectJob = viewModelScope.launch {
            // Sets the earliest time the VPN can start: a fast fetch still waits for this delay
            // before onVpnPrepared runs.
            delay(2000)
            // If the fetch has not finished yet, this does nothing, and updateState handles the
            // result when it arrives.
            if (connectState.obtainResult) {
                onVpnPrepared()
            }
        }
        viewModelScope.launch {
            setVpnState(ConnectionState.Connecting)
            val configs = ArrayList<SSConfig>()
            val deferredResult = async(Dispatchers.IO) {
                // Suspends on the IO dispatcher until ContinuationCallback resumes it with the
                // request's ErrorResult.
                suspendCancellableCoroutine<ErrorResult> { continuation ->
                    val queryParam =
                        if (sessionInfo.code == ServerLocation.CODE) "" else "&wqci=${sessionInfo.code}"
                    val requestCallback = ContinuationCallback(continuation)
                    RequestSender.send(RequestConfig.Builder().apply {
                        setBaseUrl(StaticData.Url.ssConfig)
                        listener = requestCallback
                        query = queryParam
                    }.build())
                }
            }
            val result = deferredResult.await()
            // Success needs both HTTP 200 and a body status of 0; any other combination goes to
            // the failure branch.
            if (result.code == HttpURLConnection.HTTP_OK && result.status == 0) {
                val data = result.data
                try {
                    // Any parse exception is swallowed, and entries added before it stay in
                    // configs, so a partly bad array can still go on.
                    val ssJson = JSONArray(data)
                    val length = ssJson.length()
                    for (i in 0 until length) {
                        // Array elements that are not objects are skipped instead of failing the
                        // whole list.
                        val item: JSONObject? = ssJson.optJSONObject(i)
                        if (item != null) {
                            val addr = item.optString("AJRtWkOPTP", "")
                            val password = item.optString("FObHcbxRUe", "")
                            val ssMethod = item.optString("qowc", "")
                            // Missing fields default to an empty string or port 0, and the entry
                            // is still added.
                            val port = item.optInt("BqHFBbQA", 0)
                            val remarks = item.optString("XjzEouHmbw", "")
                            configs.add(
                                SSConfig(
                                    addr,
                                    password,
                                    ssMethod,
                                    port,
                                    remarks
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                }
                // An empty or unparseable body ends the attempt as Failed without calling
                // pingConfigArr.
                if (configs.isEmpty()) {
                    updateState(ConnectStage.Failed)
                } else {
                    // 开始数据的筛选
                    UtilProvider.pingConfigArr(
                        configs,
                        2
                    ) {
                        val availableList: MutableList<SSConfig> = ArrayList()
                        for (config in configs) {
                            // Keeps entries whose timeout was changed from
                            // SSConfig.defaultTimeOut; for example, three configs with two still
                            // at the default leave one entry.
                            if (config.timeout != SSConfig.defaultTimeOut) {
                                availableList.add(config)
                            }
                        }
                        val realState = if (availableList.isEmpty()) {
                            ConnectStage.Failed
                        } else {
                            // Takes the first kept entry in list order; no ranking by timeout is
                            // done here.
                            val targetConfig = availableList[0]
                            val profile = Profile()
                            profile.host = targetConfig.ip
                            profile.method = targetConfig.method
                            profile.password = targetConfig.pw
                            profile.remotePort = targetConfig.port
                            profile.name = targetConfig.name
                            // The returned id is not used here; the call matters because it saves
                            // the profile and stores its id in preferences.
                            getProfileId(profile)
                            // Records the chosen server's ip in shared static data.
                            StaticData.Url.ssIp = availableList[0].ip
                            ConnectStage.Prepared
                        }
                        // 需要调用开启服务
                        updateState(realState)
                    }
                }
            } else {
                // 失败的原因
                val status = result.status
                // A status of 154 becomes RegionLimit, which later sets regionLimited; a 500
                // response or any other status becomes a plain Failed.
                val failedState = if (status == 154) ConnectStage.RegionLimit else ConnectStage.Failed
                updateState(failedState)
            }
        }
    }

    /**
     * Inserts the profile, then reads it back by id to confirm that a stored row exists.
     */
    private fun getProfileId(profile: Profile): Long {
        ProfileStore.insert(profile)
        // 是否已经存在
        var finalProfile = ProfileStore.findById(profile.id)
        // If the lookup finds nothing, a blank Profile is inserted instead, and its id is the one
        // saved.
        if (finalProfile == null) {
            finalProfile = Profile()
            ProfileStore.insert(finalProfile)
        }
        val profileId = finalProfile.id
        // The preference key is "profileId"; each successful attempt overwrites it with the newest
        // id.
        AppSettings.preferences.putLong("profileId", profileId)
        return profileId
    }

    companion object {
        /**
         * Shared across instances and updated only by setVpnState, so it keeps the last state even
         * after this view model is cleared.
         */
        var currentVpnState: ConnectionState = ConnectionState.Idle
    }
}
