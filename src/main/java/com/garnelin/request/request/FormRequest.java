/*
 * Sends form-encoded requests through a lazily created singleton with its own static OkHttpClient
 * and Retrofit. init must run before request, because it builds the client with the form
 * interceptors and binds Retrofit to the first base URL it is given. request runs the call on an
 * Rx io thread and maps state.code 1 to Success and anything else to Failed. Every error goes to
 * dispatchError, including those thrown before the call starts.
 */
package com.garnelin.request.request;

import android.content.Context;

import com.garnelin.request.ContentTypeInterceptor;
import com.garnelin.request.FormInterceptor;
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

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class FormRequest extends BaseRequest
{
    public volatile static FormRequest instance;

    /**
     * Static and built once, so the client and its interceptors reflect the context and flag of
     * the first init call only.
     */
    public volatile static OkHttpClient httpClient;
    public volatile static Retrofit retrofit;

    /**
     * Double-checked locking on the class. Because instance is volatile, other threads never see a
     * partly built object.
     */
    public static FormRequest getInstance()
    {
        if (instance == null)
        {
            synchronized (FormRequest.class)
            {
                if (instance == null)
                {
                    instance = new FormRequest();
                }
            }
        }
        return instance;
    }


    @Override
    public void init(Context context, String baseUrl)
    {
        // 初始化父类
        super.init(context, baseUrl);

        // 初始化 OkHttpClient
        if (httpClient == null)
        {
            // The check is repeated inside the lock, so two threads calling init together build
            // only one client.
            synchronized (FormRequest.class)
            {
                if (httpClient == null)
                {
                    httpClient = createHttpClient(context);
                }
            }
        }

        // 初始化Retrofit
        if (retrofit == null)
        {
            synchronized (FormRequest.class)
            {
                if (retrofit == null)
                {

                    // Built once with the baseUrl of the first init; later calls with another
                    // baseUrl keep the first one. A base URL that Retrofit rejects throws here,
                    // and nothing in this method catches it.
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
     * callback may be an IRequestCallback or an IFormRequestCallback. notifyCallback picks the
     * matching methods, and any other type gets nothing. The method returns before the response
     * arrives.
     */
    public void request(String url,
                        Map<String, String> dataParams, Map<String, String> headerParams,
                        Object callback)
    {
        Logger.debug("Form Url Request url : " + url + " , Params : " + dataParams + " , Header : " + headerParams + " , Callback : " + callback);

        // 所有异常都用 try-catch 包住
        try
        {
            // If init has not run, retrofit is null. The resulting NullPointerException is caught
            // below and reported as an other error.
            ApiService apiService = retrofit.create(ApiService.class);

            apiService.requestFormUrl(url, dataParams, headerParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .doOnNext(formResponse -> {
                        Logger.debug("Form Url 响应数据 : " + formResponse);

                        // Only state.code 1 counts as Success. For example, 0 or -1 calls onFailed
                        // with the server's message and data.
                        if (formResponse.state.code == 1)
                        {
                            dispatchResponse(callback, RequestCode.Success, formResponse);
                        } else
                        {
                            dispatchResponse(callback, RequestCode.Failed, formResponse);
                        }
                    })
                    .observeOn(Schedulers.io())
                    .onErrorComplete(throwable -> {
                        // Runs for network and HTTP errors, and also for exceptions thrown inside
                        // doOnNext. Returning true turns the error into completion, so
                        // subscribe(), which has no error handler, never receives it.
                        Logger.debug("Form Url onErrorComplete");
                        dispatchError(callback, throwable);
                        return true; // 表示错误已处理
                    })
                    .observeOn(Schedulers.io())
                    .subscribe();
        } catch (Exception exception)
        {
            // Only synchronous failures while setting up the call land here; errors after
            // subscription go through onErrorComplete.
            dispatchError(callback, exception);
        }
    }

    @Override
    public final List getInterceptors()
    {
        try
        {
            List<Interceptor> interceptors = new ArrayList<>();
            // Relies on super.init having run, because createHttpClient calls this and both
            // appContext and lowerOkHttpVersion are read here. If either constructor throws, the
            // empty list makes createHttpClient add ResponseInterceptor instead.
            interceptors.add(new ContentTypeInterceptor(appContext, "application/x-www-form-urlencoded"));
            interceptors.add(new FormInterceptor(lowerOkHttpVersion));
            return interceptors;
        } catch (Exception exception)
        {
            Logger.error(exception);
            return Collections.emptyList();
        }
    }
}
