/*
 * Lists connection stages; obtainResult starts true only for Failed, RegionLimit and Prepared.
 */
package app.vpn.main.viewmodel.state

enum class ConnectStage(var obtainResult: Boolean = false) {
    Init,
    Loading,
    SpeedTest,
    Failed(true),
    RegionLimit(true),
    Prepared(true)
}
