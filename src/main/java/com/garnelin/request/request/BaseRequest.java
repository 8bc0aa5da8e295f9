/*
 * Shared base for the request singletons. It stores the application Context, builds the OkHttp
 * client and JSON bodies, and turns responses and errors into calls on the two callback
 * interfaces. A subclass supplies its interceptors through getInterceptors and calls init before
 * createHttpClient, because init loads the lowerOkHttpVersion flag that both the interceptors and
 * createJsonBody read. Responses go through dispatchResponse and errors through dispatchError, and
 * both end in notifyCallback. appContext is static, so every subclass shares whichever Context was
 * passed to init last.
 */
package com.garnelin.request.request;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonElement;
import com.garnelin.request.ContentTypeInterceptor;
import com.garnelin.request.ResponseInterceptor;
import com.garnelin.request.HeaderInterceptor;
import com.garnelin.request.interfaces.IFormRequestCallback;
import com.garnelin.request.interfaces.IRequestCallback;
import com.garnelin.request.models.RequestCode;
import com.garnelin.request.response.FormResponse;
import com.garnelin.request.response.JsonResponse;
import com.garnelin.request.utils.Logger;
import com.garnelin.request.utils.MainThreadHandler;
import com.sdk.common.utils.MetaDataUtils;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class BaseRequest
{
    /**
     * 保存应用全局Context
     * 最好使用applicationContext，避免内存泄露
     */
    public volatile static Context appContext;


    /**
     * 是否适配OKHttp低版本
     * 从 meta-data 的 OkHttpFitLowerVersion 读取，
     * 决定创建请求体时使用的 OkHttp 接口
     */
    public boolean lowerOkHttpVersion = false;

    /**
     * Runs again on every later subclass init call, so appContext and lowerOkHttpVersion are
     * overwritten each time, even after the client exists. baseUrl is not read here; it only
     * matters to the subclasses' Retrofit setup.
     */
    public void init(Context context, String baseUrl)
    {
        // 保存应用全局Context
        // 最好使用applicationContext，避免内存泄露
        appContext = context;

        // 是否适配OKHttp低版本
        lowerOkHttpVersion = MetaDataUtils.loadMetaDataValue(appContext,
                "OkHttpFitLowerVersion", false);

        Logger.debug("Base Request Init , 是否适配OkHttp3低版本 : " + lowerOkHttpVersion);
    }


    /**
     * 获取需要添加到网络请求客户端的拦截器列表
     *
     * @return 包含多个拦截器的 {@link List} 对象，
     * 其中的每一个元素都是一个 {@link Interceptor} 实例，
     * 用于对网络请求进行拦截和处理。
     */
    public abstract List getInterceptors();


    /**
     * 创建 JSON 请求体
     *
     * @param json 数据参数内容
     * @return 请求体
     */
    public final RequestBody createJsonBody(String json)
    {
        // Picks one of four RequestBody.create forms from two switches. The SDK level chooses
        // MediaType.get or MediaType.parse. lowerOkHttpVersion chooses the (MediaType, String)
        // argument order or the (String, MediaType) order reached through MediaType.Companion. For
        // example, on API 26 with the flag false, the body comes from create(json,
        // MediaType.Companion.get(...)). All four forms use the same media type string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The flag is read on each call, so a later init that changes it changes how bodies
            // are built, while the interceptors keep the value they were built with.
            if (lowerOkHttpVersion)
            {
                return RequestBody.create(
                        MediaType.get("application/json;charset=utf-8"),
                        json
                );
            } else
            {
                return RequestBody.create(
                        json,
                        MediaType.Companion.get("application/json;charset=utf-8")
                );
            }
        } else
        {
            if (lowerOkHttpVersion)
            {
                return RequestBody.create(
                        MediaType.parse("application/json;charset=utf-8"),
                        json
                );
            } else
            {
                return RequestBody.create(
                        json,
                        MediaType.Companion.parse("application/json;charset=utf-8")
                );
            }
        }
    }


    /**
     * 创建一个OkHttpClient.Builder对象，
     * 用于构建自定义的OkHttpClient实例。
     * 这个方法提供了一个统一的方式来创建OkHttpClient.Builder对象，
     * 以便在需要时自定义构建过程。
     *
     * @return 一个新的OkHttpClient.Builder对象
     */
    public OkHttpClient.Builder createClientBuilder()
    {
        // Every client starts from this builder, and a subclass may override it. createHttpClient
        // adds the interceptors and sets the timeouts afterwards, so its timeouts replace any set
        // here.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A failed connection is not retried silently, so it surfaces once as an IOException and
        // reaches dispatchError as a network error.
        builder.retryOnConnectionFailure(false);
        // With redirects off, a 3xx reply is returned as is instead of being followed.
        builder.followRedirects(false);      // 禁用自动重定向
        builder.followSslRedirects(false);   // 禁用SSL重定向
        return builder;
    }


    /**
     * 创建HTTP客户端（OkHttpClient）。
     * <p>
     * 该方法通过以下配置构建OkHttpClient：
     * 1. 添加请求头、自定义及响应拦截器
     * 2. 设置固定的连接/读取/写入超时时间（10秒）
     * 3. 使用系统默认的证书与主机名校验
     *
     * @param context 应用程序上下文，用于网络操作
     * @return 配置好的OkHttpClient实例
     */
    public final OkHttpClient createHttpClient(Context context)
    {
        // Interceptors run in the order they are added: HeaderInterceptor first, then the subclass
        // list, then possibly ResponseInterceptor last.
        OkHttpClient.Builder builder = createClientBuilder();
        builder.addInterceptor(new HeaderInterceptor(context));

        // 动态添加自定义拦截器
        List interceptors = getInterceptors();

        Logger.debug("Base Interceptors : " + interceptors);

        for (Object interceptor : interceptors)
        {
            builder.addInterceptor((Interceptor) interceptor);
        }

        // 检查当前OkHttpClient构建器中是否已存在ContentTypeInterceptor，
        // 仅在未存在时才添加ResponseInterceptor。
        boolean haveInterceptor = false;

        for (Interceptor interceptor : builder.interceptors())
        {
            // The test is exact class equality, so a subclass of ContentTypeInterceptor does not
            // count. In the three shown subclasses the list holds a ContentTypeInterceptor unless
            // building the list threw and an empty list came back. So ResponseInterceptor is added
            // only in that fallback case.
            if (interceptor.getClass().equals(ContentTypeInterceptor.class))
            {
                haveInterceptor = true;
                break;
            }
        }

        if (!haveInterceptor)
        {
            builder.addInterceptor(new ResponseInterceptor(context));
        }

        Logger.debug("Builder Interceptors : " + builder.interceptors());


        // 设置超时时间
        builder.connectTimeout(10, TimeUnit.SECONDS);    // 连接超时
        // A timeout raises an IOException, which dispatchError labels as a network error.
        builder.readTimeout(10, TimeUnit.SECONDS);       // 读取超时
        builder.writeTimeout(10, TimeUnit.SECONDS);      // 写入超时

        // 证书与主机名校验使用OkHttp默认配置

        return builder.build();
    }


    /**
     * 允许所有证书，防止HTTPS服务器证书验证失败
     */
    public static class TrustAllManager implements X509TrustManager {
        /**
         * 接受所有客户端证书
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        /**
         * 接受所有服务器端证书
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        /**
         * 返回可信任根证书数组
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }


    /**
     * 信任所有主机名验证器
     * 注意：此实现将信任所有主机名，存在中间人攻击风险
     */
    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        /**
         * 验证主机名，始终返回true
         * @param hostname 要验证的主机名
         * @param session SSL会话（未使用）
         * @return 始终返回true
         */
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    /**
     * 处理返回给客户端的数据
     *
     * @param callback       根据请求模式，传入不同的回调（如 IRequestCallback 或 IFormRequestCallback）
     * @param code           请求结果状态
     * @param responseObject 服务端返回的 JsonResponse、FormResponse 或其他 Java 对象
     */
    public static void dispatchResponse(Object callback, RequestCode code, Object responseObject)
    {
        // Both start empty, so a responseObject of neither type, null included, yields "" for msg
        // and for data.
        String msg = "";
        String data = "";

        if (responseObject instanceof JsonResponse)
        {
            JsonResponse jsonResponse = (JsonResponse) responseObject;
            msg = jsonResponse.message;
            data = jsonResponse.data != null ? jsonResponse.data.toString() : "";
        } else if (responseObject instanceof FormResponse)
        {
            FormResponse formResponse = (FormResponse) responseObject;
            msg = formResponse.state.message;

            JsonElement dataElement = formResponse.data;
            if (dataElement != null && dataElement.isJsonObject())
            {
                data = dataElement.getAsJsonObject().toString();
            } else if (dataElement != null && dataElement.isJsonArray())
            {
                data = dataElement.getAsJsonArray().toString();
            } else if (dataElement != null && dataElement.isJsonPrimitive())
            {
                // Each branch uses Gson's JSON form, so a string primitive keeps its quotes: data
                // "ok" arrives as "\"ok\"", while the number 5 arrives as "5".
                data = dataElement.getAsJsonPrimitive().toString();
            } else if (dataElement != null && dataElement.isJsonNull())
            {
                // An explicit JsonNull gives the text "null", while a Java null field falls to the
                // last branch and gives "".
                data = "null";
            } else
            {
                // 处理其他可能的 JsonElement 类型
                data = dataElement != null ? dataElement.toString() : "";
            }
        }

        // code passes through unchanged. data is filled on failure too, though only
        // IFormRequestCallback receives it in that case.
        notifyCallback(code, callback, msg, data);
    }

    /**
     * 将请求异常转换为错误信息并通知客户端回调
     *
     * @param callback         客户端注册的回调
     * @param throwable        错误原因
     */
    public static void dispatchError(Object callback, Throwable throwable)
    {
        String msg;

        if (throwable instanceof HttpException)
        {
            HttpException httpException = (HttpException) throwable;
            // When the server sent no usable body, this HTTP status, such as 404 or 503, picks the
            // fallback message below.
            int code = httpException.code();
            String errorMsg = null;

            try
            {
                // string() reads the error body to its end. Any read failure is swallowed and
                // treated as an empty body.
                Response<?> response = httpException.response();
                if (response != null && response.errorBody() != null)
                {
                    errorMsg = response.errorBody().string();
                }
            } catch (Exception ignored)
            {
                // 忽略 errorBody 读取异常
            }

            // 若请求结果为空或为空白字符串，则返回默认错误信息
            if (errorMsg == null || errorMsg.trim().isEmpty())
            {
                // Only blank bodies reach this switch; a non-blank body becomes the message
                // verbatim, with no status prefix. For example, 503 with an empty body gives
                // "[503] 服务器内部错误", and 302, returned because redirects are off, gives "[302]
                // 请求失败".
                switch (code)
                {
                    case 400:
                        errorMsg = "[" + code + "] 请求参数错误，请检查输入的数据";
                        break;
                    case 401:
                        errorMsg = "[" + code + "] 未授权，需要用户登录或重新登录";
                        break;
                    case 403:
                        errorMsg = "[" + code + "] 禁止访问（权限不足）";
                        break;
                    case 404:
                        errorMsg = "[" + code + "] 资源不存在";
                        break;
                    case 408:
                        errorMsg = "[" + code + "] 请求超时";
                        break;
                    case 429:
                        errorMsg = "[" + code + "] 请求过于频繁";
                        break;
                    default:
                        if (code >= 500 && code <= 599)
                        {
                            errorMsg = "[" + code + "] 服务器内部错误";
                        } else
                        {
                            errorMsg = "[" + code + "] 请求失败";
                        }
                        break;
                }
            }

            msg = errorMsg;
        } else if (throwable instanceof IOException)
        {
            // Covers connection failures and timeouts. A null message falls back to the default
            // text.
            String detail = throwable.getMessage() != null ? throwable.getMessage() : "连接失败或超时";
            msg = "[网络异常] " + detail;
        } else
        {
            // Anything else, such as a NullPointerException caught in a request method, gets the
            // other-error label.
            String detail = throwable.getMessage() != null ? throwable.getMessage() : "未知错误";
            msg = "[其他异常] " + detail;
        }

        // Errors always report Failed with empty data.
        notifyCallback(RequestCode.Failed, callback, msg, "");
    }


    /**
     * 分发响应结果给客户端
     *
     * @param code      响应结果状态码
     * @param callback  验证成功/失败回调
     * @param msg       信息描述
     * @param data      数据内容
     */
    public static void notifyCallback(RequestCode code, Object callback, String msg, String data)
    {
        // A null callback drops the result silently, after the parsing work is already done.
        if (callback == null)
        {
            return;
        }

        // The callback runs later through MainThreadHandler, not on the Rx thread that produced
        // the result, so the lambda captures code, msg and data.
        MainThreadHandler.post(() -> {
            // Only Success and Failed are delivered. Any other RequestCode value, or a callback of
            // neither interface type, produces no call.
            if (code == RequestCode.Success)
            {
                if (callback instanceof IRequestCallback)
                {
                    ((IRequestCallback) callback).onSuccess(code, msg, data);
                } else if (callback instanceof IFormRequestCallback)
                {
                    ((IFormRequestCallback) callback).onSuccess(code, msg, data);
                }
            } else if (code == RequestCode.Failed)
            {
                // IRequestCallback.onFailed takes no data argument, so on failure data reaches
                // only IFormRequestCallback.
                if (callback instanceof IRequestCallback)
                {
                    ((IRequestCallback) callback).onFailed(code, msg);
                } else if (callback instanceof IFormRequestCallback)
                {
                    ((IFormRequestCallback) callback).onFailed(code, msg, data);
                }
            }
        });
    }
}
