/*
 * Sends JSON bodies through ApiService.requestJsonUrl from a lazily created singleton with its own
 * static OkHttpClient and Retrofit. Callers run init once, which loads the flag, builds the client
 * with the JSON interceptors and fixes the base URL, and then call request. request builds the
 * body from the raw string and subscribes on an Rx io thread. The response's code field selects
 * Success for 1 and Failed otherwise, and any error becomes a Failed callback through
 * dispatchError.
 */
package com.garnelin.request.request;

import android.content.Context;

import com.garnelin.request.ContentTypeInterceptor;
import com.garnelin.request.JsonInterceptor;
import com.garnelin.request.interfaces.IRequestCallback;
import com.garnelin.request.models.RequestCode;
import com.garnelin.request.models.service.ApiService;
import com.garnelin.request.utils.Logger;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class JsonUrlRequest extends BaseRequest
{
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    public volatile static JsonUrlRequest instance;

    public volatile static OkHttpClient httpClient;
    public volatile static Retrofit retrofit;

    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static JsonUrlRequest getInstance()
    {
        if (instance == null)
        {
            synchronized (JsonUrlRequest.class)
            {
                if (instance == null)
                {
                    instance = new JsonUrlRequest();
                }
            }
        }
        return instance;
    }

    /**
     * 获取Base Request拦截器
     *
     * @return Base Request拦截器
     */
    @Override
    public final List getInterceptors()
    {
        // Called by createHttpClient, so appContext and lowerOkHttpVersion must already be set by
        // super.init. If a constructor throws, the empty list leads createHttpClient to add
        // ResponseInterceptor.
        try
        {
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new ContentTypeInterceptor(appContext, "application/json;charset=utf-8"));
            interceptors.add(new JsonInterceptor(lowerOkHttpVersion));
            return interceptors;
        } catch (Exception exception)
        {
            Logger.error(exception);
            return Collections.emptyList();
        }
    }


    @Override
    public void init(Context context, String baseUrl)
    {
        // Runs before the client is built, because the interceptors read the flag and context it
        // sets. It still runs on later calls, updating the shared appContext.
        super.init(context, baseUrl);

        // 初始化 OkHttpClient
        if (httpClient == null)
        {
            // Created once per process for this class; the context of later init calls does not
            // reach the client's interceptors.
            synchronized (JsonUrlRequest.class)
            {
                if (httpClient == null)
                {
                    httpClient = createHttpClient(context);
                }
            }
        }

        if (retrofit == null)
        {
            synchronized (JsonUrlRequest.class)
            {
                if (retrofit == null)
                {

                    // Binds the base URL of the first init for good; a base URL that Retrofit
                    // rejects throws out of init.
                    retrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl)              // 应用BaseUrl
                            .client(httpClient)            // 应用 OkHttpClient
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .build();
                }
            }
        }
    }

    /**
     * Returns as soon as the call is scheduled; the IRequestCallback is invoked later, and its
     * onFailed never receives the data string.
     */
    public void request(String url,
                        String dataParamsRaw, Map<String, String> headerParams,
                        IRequestCallback callback)
    {
        Logger.debug("Json Url Request url : " + url + " , Params : " + dataParamsRaw + " , Header : " + headerParams);

        try
        {
            // Exceptions here, or from a null retrofit when init was skipped, fall to the catch
            // block and become a Failed callback.
            RequestBody requestBody = createJsonBody(dataParamsRaw);

            ApiService apiService = retrofit.create(ApiService.class);
            apiService.requestJsonUrl(url, requestBody, headerParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .doOnNext(jsonResponse -> {
                        Logger.debug("Json Url 响应数据：" + jsonResponse);

                        // Only 1 is Success; for example, a response with code 2 is delivered to
                        // onFailed with its message.
                        if (jsonResponse.code == 1)
                        {
                            dispatchResponse(callback, RequestCode.Success, jsonResponse);
                        } else
                        {
                            dispatchResponse(callback, RequestCode.Failed, jsonResponse);
                        }
                    })
                    .observeOn(Schedulers.io())
                    .onErrorComplete(throwable -> {
                        // Handles HTTP, network and doOnNext exceptions alike. Returning true
                        // completes the stream, so subscribe() never receives the error.
                        Logger.debug("Json Url onErrorComplete");
                        dispatchError(callback, throwable);
                        return true; // 返回 true 表示错误已处理，不再传递给其他错误处理机制
                    })
                    .observeOn(Schedulers.io())
                    .subscribe();
        } catch (Exception exception)
        {
            // Synchronous setup errors use the same dispatchError message rules as errors emitted
            // by the call.
            dispatchError(callback, exception);
        }
    }
}
