/*
 * Model of a form response body: a nested state holding code and message, plus data kept as a raw
 * JsonElement.
 */
package com.garnelin.request.response;

import com.google.gson.JsonElement;

/**
 * 表单请求响应 : {"state":{"code":1,"message":".."},"data":..}
 */
public class FormResponse
{
    public State state;

    public JsonElement data;

    public static class State
    {
        public int code;

        public String message;
    }

    @Override
    public String toString()
    {
        // Prints null for both state fields when state is absent, instead of throwing.
        return "FormResponse{state.code=" + (state != null ? state.code : null)
                + ", state.message='" + (state != null ? state.message : null) + "', data=" + data + "}";
    }
}
