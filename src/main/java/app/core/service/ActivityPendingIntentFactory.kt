/*
 * Builds an immutable PendingIntent that opens the given activity class, bringing an existing
 * instance to the front instead of starting another.
 */
package app.core.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import kotlin.reflect.KClass

class ActivityPendingIntentFactory(private val configureClass: KClass<*>) : (Context) -> PendingIntent {
    override fun invoke(context: Context): PendingIntent = PendingIntent.getActivity(
        context, 0, Intent(context, configureClass.java).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), PendingIntent.FLAG_IMMUTABLE)
}
