package testhost

import androidx.work.impl.WorkManagerImpl
import org.junit.rules.ExternalResource
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * WorkManagerImpl keeps its singleton in static fields. Robolectric reuses one sandbox
 * class loader for all tests with the same SDK/config, so those statics survive into the
 * next test (and test class), while every test gets a fresh Application whose onCreate
 * calls WorkManager.initialize() again -> IllegalStateException "WorkManager is already
 * initialized". This rule drains WorkManager's task thread, closes its database and
 * clears the statics after every test.
 */
class WorkManagerReset : ExternalResource() {
    override fun after() = reset()

    companion object {
        private fun field(name: String) =
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }

        fun reset() {
            (field("sDefaultInstance").get(null) as WorkManagerImpl?)?.let { wm ->
                val drained = CountDownLatch(1)
                wm.workTaskExecutor.serialTaskExecutor.execute { drained.countDown() }
                drained.await(10, TimeUnit.SECONDS) // let ForceStopRunnable finish first
                wm.workDatabase.close()
            }
            field("sDelegatedInstance").set(null, null)
            field("sDefaultInstance").set(null, null)
        }
    }
}
