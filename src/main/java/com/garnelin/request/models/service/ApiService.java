package com.garnelin.request.models.service;

import com.garnelin.request.response.FormResponse;
import com.garnelin.request.response.JsonResponse;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Retrofit 请求接口
 */
public interface ApiService
{
    /**
     * 表单请求，url 为完整地址
     */
    @FormUrlEncoded
    @POST
    Observable<FormResponse> requestFormUrl(@Url String url,
                                            @FieldMap Map<String, String> dataParams,
                                            @HeaderMap Map<String, String> headerParams);

    /**
     * JSON 请求，path 拼接在 BaseUrl 之后
     */
    @POST("{path}")
    Observable<JsonResponse> requestJsonPath(@Path(value = "path", encoded = true) String path,
                                             @Body RequestBody body,
                                             @HeaderMap Map<String, String> headerParams);

    /**
     * JSON 请求，url 为完整地址
     */
    @POST
    Observable<JsonResponse> requestJsonUrl(@Url String url,
                                            @Body RequestBody body,
                                            @HeaderMap Map<String, String> headerParams);
}
