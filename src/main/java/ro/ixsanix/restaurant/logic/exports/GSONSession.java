package ro.ixsanix.restaurant.logic.exports;

import com.google.code.gsonrmi.RpcError;
import com.google.code.gsonrmi.transport.rmi.AbstractSession;

/**
 * One gson-rmi call waiting for its reply: the callback stores the result here and wakes the
 * caller waiting on this object.
 */
public final class GSONSession extends AbstractSession {

    private Object result;

    /**
     * Synchronized with getResult, so the caller woken on this object reads the result the
     * callback stored.
     */
    public synchronized void setResult(Object result) {
        this.result = result;
    }

    public synchronized Object getResult() {
        return result;
    }

    public RpcError getRpcError() {
        return error;
    }
}
