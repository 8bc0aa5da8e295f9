/*
 * Flat model of a JSON response: code, message, and data left as a raw JsonElement for the caller
 * to read.
 */
package com.garnelin.request.response;

import com.google.gson.JsonElement;

/**
 * JSON 请求响应 : {"code":1,"message":"..","data":..}
 */
public class JsonResponse
{
    public int code;

    public String message;

    public JsonElement data;

    @Override
    public String toString()
    {
        return "JsonResponse{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
