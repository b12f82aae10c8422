/*
 * Measures latency to each SSConfig's ip with the system ping command, then stores the integer
 * part of the average round trip in ms in timeout. It then sorts the list ascending by timeout and
 * invokes callback. Each config gets its own coroutine on the IO dispatcher. withContext returns
 * only after all children finish, so sorting and the callback see every result. Output that cannot
 * be parsed stores SSConfig.defaultTimeOut.
 */
package app.common

import android.text.TextUtils
import com.ixvoro.vpn.betternet.nord.proxy.data.SSConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.coroutines.resume

object UtilProvider {


     suspend fun pingConfigArr(configInfos: MutableList<SSConfig>, timeOut: Int, callback: () -> Unit) {
        withContext(Dispatchers.IO) {
            for (i in configInfos.indices) {
                launch {
                    val def = async {
                        suspendCancellableCoroutine<Int> { cont ->
                            var latency = ""
                            val ip = configInfos[i].ip
                            val p =
                                Runtime.getRuntime().exec(arrayOf("ping", "-c", "2", "-w", "$timeOut", ip))
                            val buf = BufferedReader(
                                InputStreamReader(p.inputStream)
                            )
                            var str = buf.readLine()
                            while (str != null) {
                                // For "rtt min/avg/max/mdev = 10.1/23.456/30.2/5.0 ms", the first
                                // "/" at or after index 20 is the one before 23.456. The text up
                                // to the next "." gives "23".
                                if (str.contains("avg")) {
                                    val slash = str.indexOf("/", 20)
                                    str = str.substring(slash + 1, str.indexOf(".", slash))
                                    latency = str
                                }
                                str = buf.readLine()
                            }
                            buf.close()
                            p.waitFor()
                            // The empty check is needed because isDigitsOnly accepts an empty
                            // string.
                            if (latency.isNotEmpty() && TextUtils.isDigitsOnly(latency)) {
                                cont.resume(latency.toInt())
                            } else {
                                cont.resume(SSConfig.defaultTimeOut)
                            }
                        }
                    }
                    configInfos[i].timeout = def.await()
                }
            }
        }

        // The caller's list is sorted in place, fastest first.
        if (configInfos.size > 1) {
            configInfos.sortWith(TimeoutComparator())
        }
        callback()
    }

    private class TimeoutComparator : Comparator<SSConfig> {
        override fun compare(o1: SSConfig, o2: SSConfig): Int {
            return o1.timeout.compareTo(o2.timeout)
        }
    }



}
