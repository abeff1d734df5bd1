package com.google.code.gsonrmi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import com.google.code.gsonrmi.annotations.RMI;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for gson-rmi (an RPC library over Gson, not served here): answers a JSON-RPC 2.0
 * request {"method": name, "params": [...], "id": n} by calling the target's @RMI method of that
 * name and number of parameters, each parameter read into the method's declared type, and gives
 * {"result": ..., "id": n} (a null result too) or {"error": {code, message, data}, "id": n}.
 */
public class RpcHandler {

    private final Object target;
    private final Gson gson;

    public RpcHandler(Object target, Gson gson) {
        this.target = target;
        this.gson = gson;
    }

    public String handle(String requestJson) {
        JsonObject request = JsonParser.parseString(requestJson).getAsJsonObject();
        String name = request.get("method").getAsString();
        JsonArray params = request.has("params") ? request.getAsJsonArray("params") : new JsonArray();
        JsonObject response = new JsonObject();
        response.addProperty("jsonrpc", "2.0");
        response.add("id", request.get("id"));
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(RMI.class) && method.getName().equals(name)
                    && method.getParameterCount() == params.size()) {
                Type[] types = method.getGenericParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = gson.fromJson(params.get(i), types[i]);
                }
                try {
                    response.add("result", gson.toJsonTree(method.invoke(target, args)));
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    response.add("error", error(new RpcError(RpcError.INVOCATION_ERROR, String.valueOf(cause),
                            cause instanceof Exception ? (Exception) cause : e)));
                } catch (IllegalAccessException e) {
                    response.add("error", error(new RpcError(RpcError.INVOCATION_ERROR, e.toString(), e)));
                }
                return response.toString();
            }
        }
        response.add("error", error(new RpcError(RpcError.METHOD_NOT_FOUND, "Method not found: " + name, null)));
        return response.toString();
    }

    // the exception goes as its declared type Exception, through the serializer registered for it:
    // read field by field, a JDK exception's private fields are closed to Gson on Java 17
    private JsonObject error(RpcError error) {
        JsonObject json = new JsonObject();
        json.addProperty("code", error.code);
        json.addProperty("message", error.message);
        json.add("data", error.data == null ? JsonNull.INSTANCE : gson.toJsonTree(error.data, Exception.class));
        return json;
    }
}
