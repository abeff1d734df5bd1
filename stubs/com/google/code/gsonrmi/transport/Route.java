package com.google.code.gsonrmi.transport;

import java.net.URI;

/**
 * Stand-in for gson-rmi (an RPC library over Gson, not served here): where a call goes; the first
 * hop is the server's HTTP address, the next ones name the service on it.
 */
public class Route {

    public final URI[] hops;

    public Route(URI... hops) {
        this.hops = hops;
    }
}
