/*
 * The tunnel's lifecycle states. Ordinals run from Idle 0 to Failed 5, so inserting or reordering
 * entries shifts every reported value.
 */
package app.core.service.state

/**
 * State of the tunnel service. The order matters: the service reports ordinals, and the main
 * screen reads 1 and 3 as busy and 2 as connected.
 */
enum class ConnectionState {
    Idle,
    Connecting,
    Connected,
    Stopping,
    Stopped,
    Failed
}
