package com.valreren.app.core.network

import java.net.Inet4Address
import java.net.InetAddress
import okhttp3.Dns

/**
 * A DNS resolver that returns IPv4 addresses before IPv6 addresses,
 * so IPv4 is tried first.
 */
class IPv4FirstDns(private val delegate: Dns = Dns.SYSTEM) : Dns {
    /**
     * sortedBy is stable, so the order within IPv4 and within IPv6 is kept from the delegate; an
     * empty list stays empty.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        return delegate.lookup(hostname)
            .sortedBy { if (it is Inet4Address) 0 else 1 }
    }
}
