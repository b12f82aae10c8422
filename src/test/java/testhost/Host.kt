package testhost

import ad.config.AdManager
import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import app.core.service.state.ConnectionState
import app.lifecycle.AppLifecycleCallbacks
import app.net.handler.SharedState
import app.net.http.RequestSender
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainViewModel
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import com.github.shadowsocks.bg.VpnService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowVpnService
import com.ixvoro.vpn.betternet.nord.proxy.databinding.ActivityMainBindingImpl
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainActivity
import com.github.shadowsocks.ShadowsocksConnection
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * The API stand-in server from stubs/server, started once for this JVM on a copy of its data, with
 * every request of the app pointed at it.
 */
object StandInServer {
    lateinit var dataDir: File
    private lateinit var log: File

    fun start() {
        if (::log.isInitialized) return
        dataDir = Files.createTempDirectory("stand-in-data").toFile()
        File("stubs/server/data").copyRecursively(dataDir)
        log = File(dataDir, "requests.log")
        val out = File(dataDir, "stdout.txt")
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/server/ApiStandInServer.java", "0", dataDir.path, log.path)
            .redirectErrorStream(true).redirectOutput(out).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val end = System.currentTimeMillis() + 30_000
        var port: String? = null
        while (port == null) {
            check(process.isAlive && System.currentTimeMillis() < end) { "stand-in server did not start: " + out.readText() }
            Thread.sleep(50)
            port = out.readLines().firstOrNull { it.startsWith("LISTENING ") }?.substringAfter(' ')
        }
        System.setProperty(RequestSender.HOST_PROPERTY, "http://127.0.0.1:$port")
    }

    private var forgotten = 0

    /** Every request the server got in this test, one "METHOD PATH?QUERY BODY" line each. */
    fun requests(): List<String> = if (log.exists()) log.readLines().drop(forgotten) else emptyList()

    fun forget() {
        if (::log.isInitialized) forgotten += requests().size
    }
}

/**
 * What Android's service manager does and Robolectric does not: creates started services and runs
 * their start commands, destroys stopped ones, and binds the tunnel service.
 */
object ServiceHost {
    private val running = HashMap<ComponentName, ServiceController<out Service>>()
    private val bound = HashSet<ComponentName>()

    /** A connected network, and the tunnel service ready to be bound. */
    fun install(app: Application) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        running.clear()
        bound.clear()
        val controller = Robolectric.buildService(VpnService::class.java).create()
        val component = ComponentName(app, VpnService::class.java)
        running[component] = controller
        bound.add(component)
        val bind = Intent(app, VpnService::class.java).setAction(ShadowsocksConnection.ACTION_SERVICE)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, controller.get().onBind(bind))
    }

    fun run(app: Application) {
        val shadow = shadowOf(app)
        while (true) {
            val started = shadow.nextStartedService
            if (started != null) {
                // Robolectric records a bind as a start too
                if (started.action != ShadowsocksConnection.ACTION_SERVICE) {
                    @Suppress("UNCHECKED_CAST")
                    val type = Class.forName(started.component!!.className) as Class<Service>
                    running.getOrPut(started.component!!) { Robolectric.buildService(type, started).create() }
                        .withIntent(started).startCommand(0, 0)
                }
                continue
            }
            val stopped = shadow.nextStoppedService?.component
                ?: running.keys.firstOrNull { it !in bound && shadowOf(running[it]!!.get()).isStoppedBySelf }
                ?: return
            running.remove(stopped)?.destroy()
        }
    }
}

/**
 * Runs the main looper, 100 ms of its clock at a time, and the services until the condition holds,
 * or fails after the timeout.
 */
fun waitUntil(application: Application, timeoutMs: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // task by task, so that an endless animation cannot hold the loop
        val looper = shadowOf(Looper.getMainLooper())
        val until = SystemClock.uptimeMillis() + 100
        var tasks = 0
        while (tasks++ < 1000 && looper.nextScheduledTaskTime != Duration.ZERO &&
            looper.nextScheduledTaskTime.toMillis() <= until) looper.runOneTask()
        if (SystemClock.uptimeMillis() < until) ShadowSystemClock.advanceBy(Duration.ofMillis(until - SystemClock.uptimeMillis()))
        ServiceHost.run(application)
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** The main screen, bound to the tunnel service. */
fun launchMain(app: Application): MainActivity {
    ServiceHost.install(app)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitUntil(app) { main.connection.service != null }
    return main
}

fun MainActivity.button() = (binding as ActivityMainBindingImpl).mboundView6

/** Taps connect on the main screen and grants the VPN consent it asks for. */
fun connect(main: MainActivity) {
    main.button().performClick()
    val consent = shadowOf(main).nextStartedActivityForResult
    check(consent.requestCode == 101)
    ShadowVpnService.setPrepareResult(null)
    shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null)
}

/**
 * Robolectric runs the tests of a class in one JVM, where a device would start a new process: after
 * each test, WorkManager and the app's process-wide values start over.
 */
class FreshProcess : ExternalResource() {
    override fun after() {
        WorkManagerReset.reset()
        StandInServer.forget()
        MainViewModel.currentVpnState = ConnectionState.Idle
        SharedState.responseData = ""
        AdManager.isFullAdShowing = false
        AdManager.registry.adCache.values.forEach { it?.clear() }
        AdManager.AdLocation.values().forEach { it.isLoading = false }
        AppLifecycleCallbacks.activityCount = 0
    }
}

/** A test of the app against the API stand-in server, each test in a fresh process. */
abstract class StandInServerTest {
    @get:Rule
    val freshProcess = FreshProcess()

    protected val app: Application get() = RuntimeEnvironment.getApplication()

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = StandInServer.start()
    }
}
