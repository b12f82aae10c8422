/*
 * Ad lifecycle states. isOk is true only for failed, fail-show, closed and limited, and since it
 * is a var, changing it affects every user of that constant.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ad.data

enum class AdState(var isOk: Boolean = false) {
    AdIsLoaded, AdIsFailed(true), AdIsShow, AdIsClick, AdIsFailShow(true), AdIsClosed(true), AdIsLimited(
        true
    ),
    AdIsLoading, AdIsInit, AdIsPoll
}
