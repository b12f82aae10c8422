// Stand-in for the tunnel library's traffic figures: the stand-in tunnel moves no traffic, so it
// reports none and the type carries nothing.
package com.github.shadowsocks.aidl

class TrafficStats
