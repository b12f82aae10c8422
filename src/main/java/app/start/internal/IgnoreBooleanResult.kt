/*
 * A shared no-op callback for callers that need a Boolean handler.
 */
package app.start.internal

object IgnoreBooleanResult : (Boolean) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") result: Boolean) {}
}
