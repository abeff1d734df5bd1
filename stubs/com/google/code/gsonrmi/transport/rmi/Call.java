package com.google.code.gsonrmi.transport.rmi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.code.gsonrmi.RpcError;
import com.google.code.gsonrmi.annotations.RMI;
import com.google.code.gsonrmi.annotations.Session;
import com.google.code.gsonrmi.transport.Route;
import com.google.code.gsonrmi.transport.Transport;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for gson-rmi (an RPC library over Gson, not served here): a remote call. send posts it,
 * on a thread of its own, as JSON-RPC 2.0 to the route's first hop and calls the callback method of
 * the transport's local object with (result read into the method's first parameter type, the session, the RpcError or
 * null). A failed post gives the callback a null result and an error.
 */
public class Call {

    private static final AtomicInteger ids = new AtomicInteger();

    private final Route route;
    private final String method;
    private final Object[] params;
    private String callbackMethod;
    private AbstractSession session;

    public Call(Route route, String method, Object... params) {
        this.route = route;
        this.method = method;
        this.params = params;
    }

    public Call callback(URI callbackUri, String callbackMethod) {
        this.callbackMethod = callbackMethod;
        return this;
    }

    public Call session(AbstractSession session) {
        this.session = session;
        return this;
    }

    public void send(Transport t) {
        Thread sender = new Thread(() -> deliver(t), "gson-rmi " + method);
        sender.setDaemon(true);
        sender.start();
    }

    private void deliver(Transport t) {
        JsonObject request = new JsonObject();
        request.addProperty("jsonrpc", "2.0");
        request.addProperty("method", method);
        JsonArray array = new JsonArray();
        for (Object p : params) {
            array.add(t.gson.toJsonTree(p));
        }
        request.add("params", array);
        request.addProperty("id", ids.incrementAndGet());
        JsonElement result = null;
        RpcError error = null;
        try {
            JsonObject reply = JsonParser.parseString(t.post(route.hops[0], t.gson.toJson(request))).getAsJsonObject();
            if (reply.has("error")) {
                JsonObject e = reply.getAsJsonObject("error");
                error = new RpcError(e.get("code").getAsInt(), e.get("message").getAsString(), null);
            } else {
                result = reply.get("result");
            }
        } catch (Exception e) {
            error = new RpcError(RpcError.INVOCATION_ERROR, e.toString(), e);
        }
        session.error = error;
        for (Method m : t.local.getClass().getMethods()) {
            if (m.isAnnotationPresent(RMI.class) && m.getName().equals(callbackMethod)) {
                Object[] args = new Object[m.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = m.getParameterTypes()[i];
                    if (isSession(m.getParameterAnnotations()[i])) {
                        args[i] = session;
                    } else if (type == RpcError.class) {
                        args[i] = error;
                    } else if (result != null && !result.isJsonNull()) {
                        args[i] = t.gson.fromJson(result, m.getGenericParameterTypes()[i]);
                    }
                }
                try {
                    m.invoke(t.local, args);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    private static boolean isSession(Annotation[] annotations) {
        for (Annotation a : annotations) {
            if (a instanceof Session) {
                return true;
            }
        }
        return false;
    }
}
