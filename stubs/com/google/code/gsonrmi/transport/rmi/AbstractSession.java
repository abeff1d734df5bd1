package com.google.code.gsonrmi.transport.rmi;

import com.google.code.gsonrmi.RpcError;

/**
 * Stand-in for gson-rmi (an RPC library over Gson, not served here): state carried from a call to
 * its callback; error is set when the call failed.
 */
public abstract class AbstractSession {

    public RpcError error;
}
