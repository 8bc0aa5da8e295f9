/*
 * Robolectric tests for the three request singletons (form, JSON by path, JSON by full URL) and
 * the shared BaseRequest dispatch helpers, run against a MockWebServer. Every callback is
 * flattened by record into one "code|msg|data|onMain" line in a synchronized list. awaitResult
 * pumps the main looper until the expected number of lines exists. Tests then check both that text
 * and the HTTP request the server recorded.
 */
package com.garnelin.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garnelin.request.interfaces.IFormRequestCallback;
import com.garnelin.request.interfaces.IRequestCallback;
import com.garnelin.request.models.RequestCode;
import com.garnelin.request.request.BaseRequest;
import com.garnelin.request.request.FormRequest;
import com.garnelin.request.request.JsonPathRequest;
import com.garnelin.request.request.JsonUrlRequest;
import com.garnelin.request.response.FormResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class RequestTest
{
    private MockWebServer server;
    private Application app;
    /** 每个回调一行 : "code|msg|data|是否主线程" */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());

    /**
     * Plain callback: failures carry no data, so record writes "-" in the data slot, which keeps
     * them apart from a success with empty data.
     */
    private final IRequestCallback callback = new IRequestCallback()
    {
        @Override
        public void onSuccess(RequestCode code, String msg, String data)
        {
            record(code, msg, data);
        }

        @Override
        public void onFailed(RequestCode code, String msg)
        {
            record(code, msg, "-");
        }
    };

    /**
     * Form callback passes failure data through, so form failures show whatever data the
     * dispatcher gave, empty when there was none.
     */
    private final IFormRequestCallback formCallback = new IFormRequestCallback()
    {
        @Override
        public void onSuccess(RequestCode code, String msg, String data)
        {
            record(code, msg, data);
        }

        @Override
        public void onFailed(RequestCode code, String msg, String data)
        {
            record(code, msg, data);
        }
    };

    private void record(RequestCode code, String msg, String data)
    {
        // The last field is true only when the callback ran on the main looper's thread, which
        // every assertion expects.
        results.add(code + "|" + msg + "|" + data + "|" + (Looper.myLooper() == Looper.getMainLooper()));
    }

    @Before
    public void setUp() throws IOException
    {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        // Each request class keeps its instance, client and retrofit in static fields; nulling all
        // of them keeps one test's init and server address out of the next.
        FormRequest.instance = null;
        FormRequest.httpClient = null;
        FormRequest.retrofit = null;
        JsonPathRequest.instance = null;
        JsonPathRequest.httpClient = null;
        JsonPathRequest.retrofit = null;
        JsonUrlRequest.instance = null;
        JsonUrlRequest.httpClient = null;
        JsonUrlRequest.retrofit = null;
    }

    @After
    public void tearDown() throws IOException
    {
        server.shutdown();
    }

    private String awaitResult(int count) throws InterruptedException
    {
        // At most 500 rounds of idling the main looper and sleeping 10 ms, about five seconds, so
        // results posted from background threads get to run; it stops early once count lines
        // exist.
        for (int i = 0; i < 500 && results.size() < count; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails on too few or too many callbacks; otherwise returns the newest line, number count.
        assertEquals(count, results.size());
        return results.get(count - 1);
    }

    private void reply(String body)
    {
        server.enqueue(new MockResponse().setBody(body));
    }

    @Test
    public void formRequestPostsFieldsAndAnswersOnMainThread() throws Exception
    {
        // Form replies nest code and message under state; code 1 comes back as Success with data
        // as JSON text.
        reply("{\"state\":{\"code\":1,\"message\":\"ok\"},\"data\":{\"a\":1}}");
        // init takes the base URL, while request gets the full address of the form endpoint.
        FormRequest.getInstance().init(app, server.url("/").toString());
        FormRequest.getInstance().request(server.url("/form").toString(),
                Map.of("user", "a b"), Map.of("X-Token", "t"), formCallback);

        assertEquals("Success|ok|{\"a\":1}|true", awaitResult(1));
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("/form", recorded.getPath());
        assertTrue(recorded.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // SdkVersion is not in the caller's header map, so the request code adds it itself.
        assertEquals("2.1.1", recorded.getHeader("SdkVersion"));
        assertEquals("t", recorded.getHeader("X-Token"));
        // The space in the field value is percent-encoded as %20 in the form body.
        assertEquals("user=a%20b", recorded.getBody().readUtf8());
    }

    @Test
    public void jsonPathRequestPostsToBaseUrlAndPath() throws Exception
    {
        // JSON replies keep code, message and data at the top level, unlike the form shape.
        reply("{\"code\":1,\"message\":\"ok\",\"data\":[1,2]}");
        JsonPathRequest.getInstance().init(app, server.url("/api/").toString());
        JsonPathRequest.getInstance().request("user/login", "{\"u\":1}", Map.of(), callback);

        assertEquals("Success|ok|[1,2]|true", awaitResult(1));
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        // The relative path is appended after the base URL's /api/ segment.
        assertEquals("/api/user/login", recorded.getPath());
        assertTrue(recorded.getHeader("Content-Type").startsWith("application/json"));
        // The PackageName header is taken from the Application given to init.
        assertEquals(app.getPackageName(), recorded.getHeader("PackageName"));
        assertEquals("{\"u\":1}", recorded.getBody().readUtf8());

        // 没有 data 的回复
        reply("{\"code\":1,\"message\":\"ok\"}");
        JsonPathRequest.getInstance().request("user/logout", "{}", Map.of(), callback);
        // A reply without data is delivered as an empty string, so nothing appears between the
        // last two pipes.
        assertEquals("Success|ok||true", awaitResult(2));
    }

    @Test
    public void jsonUrlRequestReportsOtherCodeAsFailure() throws Exception
    {
        // Code 0 is not success, so the message goes to onFailed and the data object is dropped.
        reply("{\"code\":0,\"message\":\"密码错误\",\"data\":{}}");
        JsonUrlRequest.getInstance().init(app, server.url("/").toString());
        JsonUrlRequest.getInstance().request(server.url("/full/url").toString(), "{}", Map.of(), callback);

        assertEquals("Failed|密码错误|-|true", awaitResult(1));
        // The request goes to the full URL's path, not to the base given to init.
        assertEquals("/full/url", server.takeRequest().getPath());
    }

    @Test
    public void requestErrorsEndInOnFailed() throws Exception
    {
        // 请求前未 init
        JsonPathRequest.getInstance().request("x", "{}", Map.of(), callback);
        // Without init the error still reaches onFailed with the other-error prefix instead of
        // being thrown.
        assertTrue(awaitResult(1).startsWith("Failed|[其他异常] "));

        JsonPathRequest.getInstance().init(app, server.url("/").toString());
        server.enqueue(new MockResponse().setResponseCode(500).setBody("服务维护中"));
        JsonPathRequest.getInstance().request("x", "{}", Map.of(), callback);
        // A 500 with a non-blank body reports that body text as the message.
        assertEquals("Failed|服务维护中|-|true", awaitResult(2));

        server.enqueue(new MockResponse().setResponseCode(404));
        JsonPathRequest.getInstance().request("x", "{}", Map.of(), callback);
        // A 404 with an empty body falls back to the built-in text for that status.
        assertEquals("Failed|[404] 资源不存在|-|true", awaitResult(3));

        // With the server shut down the connection fails, which maps to the network-error prefix.
        server.shutdown();
        JsonPathRequest.getInstance().request("x", "{}", Map.of(), callback);
        assertTrue(awaitResult(4).startsWith("Failed|[网络异常] "));
    }

    @Test
    public void dispatchResponseTurnsEveryDataKindIntoJsonText() throws Exception
    {
        // Each pair is raw JSON put into data and the text the callback should get: objects,
        // arrays, strings with their quotes, numbers and null all come back as JSON text.
        String[][] cases = {
                {"{\"k\":\"v\"}", "{\"k\":\"v\"}"},
                {"[1]", "[1]"},
                {"\"hello\"", "\"hello\""},
                {"5", "5"},
                {"null", "null"},
        };
        Gson gson = new Gson();
        for (int i = 0; i < cases.length; i++)
        {
            FormResponse response = gson.fromJson(
                    "{\"state\":{\"code\":1,\"message\":\"m\"},\"data\":" + cases[i][0] + "}", FormResponse.class);
            // Even when called directly, dispatchResponse delivers on the main thread, so
            // awaitResult has to idle the looper.
            BaseRequest.dispatchResponse(formCallback, RequestCode.Success, response);
            assertEquals("Success|m|" + cases[i][1] + "|true", awaitResult(i + 1));
        }
        // With data absent the callback gets an empty string, while an explicit null yields
        // "null".
        FormResponse missing = gson.fromJson("{\"state\":{\"code\":2,\"message\":\"m\"}}", FormResponse.class);
        BaseRequest.dispatchResponse(formCallback, RequestCode.Failed, missing);
        assertEquals("Failed|m||true", awaitResult(cases.length + 1));
    }

    @Test
    public void dispatchErrorFallsBackToStatusText() throws Exception
    {
        // Status codes paired with their expected fallback text; 418 has no entry of its own and
        // gets the generic failure text.
        Object[][] cases = {
                {400, "[400] 请求参数错误，请检查输入的数据"},
                {401, "[401] 未授权，需要用户登录或重新登录"},
                {403, "[403] 禁止访问（权限不足）"},
                {408, "[408] 请求超时"},
                {429, "[429] 请求过于频繁"},
                {503, "[503] 服务器内部错误"},
                {418, "[418] 请求失败"},
        };
        for (int i = 0; i < cases.length; i++)
        {
            // A single-space body counts as blank, so the status text is used instead of it.
            ResponseBody blank = ResponseBody.create(" ", MediaType.get("text/plain"));
            BaseRequest.dispatchError(formCallback,
                    new HttpException(retrofit2.Response.error((int) cases[i][0], blank)));
            assertEquals("Failed|" + cases[i][1] + "||true", awaitResult(i + 1));
        }
        // An IOException maps to the network-error text and an IllegalStateException to the
        // unknown-error text, both with empty data.
        BaseRequest.dispatchError(formCallback, new IOException());
        assertEquals("Failed|[网络异常] 连接失败或超时||true", awaitResult(cases.length + 1));
        BaseRequest.dispatchError(formCallback, new IllegalStateException());
        assertEquals("Failed|[其他异常] 未知错误||true", awaitResult(cases.length + 2));
    }
}
