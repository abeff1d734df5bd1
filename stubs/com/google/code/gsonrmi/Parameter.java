package com.google.code.gsonrmi;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Stand-in for gson-rmi (an RPC library over Gson, not served here): an argument or result as it
 * travels, JSON read into a Java type only when its type is known.
 */
public class Parameter {

    private final JsonElement json;

    public Parameter(JsonElement json) {
        this.json = json;
    }

    public JsonElement getJson() {
        return json;
    }

    public <T> T getValue(Type type, Gson gson) {
        return gson.fromJson(json, type);
    }
}
