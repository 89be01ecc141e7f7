/*
 * Finds the TV's local IPv4 address by checking the active network's transport and then picking an
 * address from its link properties.
 */
package com.valreren.app.data.addon.server

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.Inet4Address

/**
 * The TV's IPv4 address on the local network, for URLs a phone on the same network can open.
 */
object DeviceIpAddress {

    /**
     * The IPv4 address of the active Wi-Fi or Ethernet network, or null when the TV is on neither
     * (a phone could not reach a server on a cellular or VPN-only address).
     */
    fun getWifi(context: Context): String? {
        // A missing step anywhere, from the service to the active network and its capabilities,
        // ends with null.
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return null
        val network = cm.activeNetwork ?: return null
        val caps = cm.getNetworkCapabilities(network) ?: return null
        val isLocal = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        if (!isLocal) return null
        // Link addresses may include IPv6 ones; the first non-loopback IPv4 address wins and is
        // returned as dotted-decimal text.
        return cm.getLinkProperties(network)?.linkAddresses
            ?.map { it.address }
            ?.firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
            ?.hostAddress
    }
}
