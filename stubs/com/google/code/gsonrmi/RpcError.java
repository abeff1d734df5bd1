package com.google.code.gsonrmi;

/**
 * Stand-in for gson-rmi (an RPC library over Gson, not served here): why a call failed, as the
 * JSON-RPC 2.0 error object (code, message, and the exception as data).
 */
public class RpcError {

    public static final int METHOD_NOT_FOUND = -32601;
    public static final int INVOCATION_ERROR = -32000;

    public final int code;
    public final String message;
    public final Exception data;

    public RpcError(int code, String message, Exception data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
