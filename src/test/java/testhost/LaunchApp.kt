package testhost

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixvoro.vpn.betternet.nord.proxy.ui.start.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start: BestApp and StartActivity under Robolectric, pointed at the API stand-in
 * server, printing what each screen shows. Not part of the test run (its name is no test's).
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp : StandInServerTest() {
    @Test
    fun launch() {
        ServiceHost.install(app)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup()
        show(start.get())
        waitUntil(app) { shadowOf(start.get()).peekNextStartedActivity() != null }
        val next = shadowOf(start.get()).nextStartedActivity
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup()
        waitUntil(app) { true }
        show(main.get())
        println("Requests the stand-in server got:")
        StandInServer.requests().forEach { println("  $it") }
    }

    private fun show(activity: android.app.Activity) {
        println("== ${activity.javaClass.simpleName}")
        fun walk(view: View, depth: Int) {
            if (view.visibility != View.VISIBLE) return
            val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
            println("  ".repeat(depth) + view.javaClass.simpleName + text)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), depth + 1)
        }
        walk(activity.findViewById(android.R.id.content), 1)
    }

}
