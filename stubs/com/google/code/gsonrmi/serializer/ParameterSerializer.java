package com.google.code.gsonrmi.serializer;

import java.lang.reflect.Type;

import com.google.code.gsonrmi.Parameter;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Stand-in for gson-rmi (an RPC library over Gson, not served here): a Parameter travels as its
 * JSON value.
 */
public class ParameterSerializer implements JsonSerializer<Parameter>, JsonDeserializer<Parameter> {

    @Override
    public JsonElement serialize(Parameter src, Type typeOfSrc, JsonSerializationContext context) {
        return src.getJson();
    }

    @Override
    public Parameter deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return new Parameter(json);
    }
}
