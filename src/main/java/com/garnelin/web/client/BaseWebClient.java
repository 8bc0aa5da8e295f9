/*
 * Logs every WebViewClient callback and adds a few loading rules on top of the platform defaults.
 * URL overrides keep http and https navigation inside the view and send any other scheme to an
 * outside app through an intent on the stored context. onPageStarted and onPageFinished work as a
 * pair, blocking images while a page loads and unblocking them once it finishes. SSL errors always
 * cancel the load. The other callbacks pass through to the superclass after logging, and
 * postMessage forwards events to the MessageManager singleton.
 */
package com.garnelin.web.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnelin.ui.message.BaseMessageEvent;
import com.garnelin.ui.message.MessageManager;
import com.garnelin.web.utils.Logger;

import java.util.Map;
import java.util.Objects;

/**
 * WebViewClient
 */
@SuppressWarnings({"MismatchedQueryAndUpdateOfCollection", "ConstantConditions", "unused"})
public class BaseWebClient extends WebViewClient {

    // Context used to start outside activities in shouldOverrideUrlLoading. It is stored exactly
    // as the caller passes it.
    protected final Context mContext;

    public BaseWebClient(Context context) {
        mContext = context;
    }

    /**
     * 是否可以拦截请求
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Logger.debug("Base WebClient shouldOverrideUrlLoading --> WebResourceRequest , " +
                "Url : " + request.getUrl() + " , " +
                "Method : " + request.getMethod() + " , " +
                "RequestHeaders : " + request.getRequestHeaders());
        // The platform default for this overload calls the String overload with the request URL,
        // so the http/https and intent rules below apply here too.
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * 是否可以拦截请求
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("Base WebClient shouldOverrideUrlLoading --> Url : " + url);
        //先处理链接跳转的内容
        if (url.startsWith("http:") || url.startsWith("https:")) {
            // http and https links load in this same view and are reported as handled, so no
            // outside browser opens.
            view.loadUrl(url);
            return true;
        }
        try {
            //处理跳转其他程序的内容
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Any other scheme, for example tel: or mailto:, goes to whichever app handles
            // ACTION_VIEW for it.
            mContext.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
        // true is returned even when startActivity fails, so the WebView never tries to load a
        // non-web scheme itself.
        return true;
    }

    /**
     * SSL 证书错误
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.debug("Base WebClient onReceivedSslError --> SslErrorHandler : " + handler + " , SslError : " + error);
        // proceed is never called, so any page with a certificate problem stays unloaded and
        // nothing beyond the log reports it.
        handler.cancel();//证书错误时停止加载
    }

    /**
     * 错误拦截
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        Logger.error("onReceivedHttpError --> \n" +
                "WebResourceRequest , Url : " + request.getUrl() + " , " +
                "Method : " + request.getMethod() + " , " +
                "RequestHeaders : " + request.getRequestHeaders() + "\n" +
                "WebResourceResponse , " +
                "StatusCode : " + response.getStatusCode() + " , " +
                "MimeType : " + response.getMimeType() + " , " +
                "RequestHeaders : " + response.getResponseHeaders());
        super.onReceivedHttpError(view, request, response);
    }

    /**
     * 错误拦截
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.debug("Base WebClient onReceivedError --> ErrorCode : " + errorCode + " , Description : " + description + " , FailingUrl : " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * 资源拦截
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.debug("Base WebClient shouldInterceptRequest --> Url : " + url);
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * 错误拦截
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.error("Base WebClient onReceivedError --> \n" +
                    "WebResourceRequest , Url : " + request.getUrl() + " , " +
                    "Method : " + request.getMethod() + " , " +
                    "RequestHeaders : " + request.getRequestHeaders() + "\n" +
                    "WebResourceError , " +
                    "Code : " + error.getErrorCode() + " , " +
                    "Method : " + error.getDescription());
        }
        super.onReceivedError(view, request, error);
    }

    /**
     * Login 提示
     */
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        Logger.debug("Base WebClient onReceivedLoginRequest --> Realm : " + realm + " , Account : " + account + " , Args : " + args);
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    /**
     * 加载完成
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug("Base WebClient onPageFinished --> Url : " + url);
        super.onPageFinished(view, url);
        if (view != null) {
            //当加载完网页时在设置加载所有图片。
            WebSettings webSettings = view.getSettings();
            // Re-enables the images blocked in onPageStarted. If a page never finishes, this
            // view's settings keep blocking images for later loads.
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setBlockNetworkImage(false);
        }
    }

    /**
     * 资源请求拦截
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Logger.debug("Base WebClient shouldInterceptRequest --> WebResourceRequest : " + request);
        // Scheme, method and headers are read only for logging. Returning the superclass result,
        // null by default, lets the WebView fetch the resource itself.
        String scheme = Objects.requireNonNull(request.getUrl().getScheme()).trim();
        String method = request.getMethod();
        Map<String, String> headers = request.getRequestHeaders();
        Logger.debug("Base WebClient shouldInterceptRequest --> WebResourceRequest , " +
                "Url : " + request.getUrl() + " , " +
                "Scheme : " + scheme + " , " +
                "Method : " + request.getMethod() + " , " +
                "RequestHeaders : " + headers);
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * 给 View 添加 Message
     */
    public void postMessage(BaseMessageEvent event) {
        // Forwards to the shared MessageManager instance; nothing in this class calls this method.
        MessageManager.getInstance().postMessage(event);
    }

    /**
     * 客户端证书请求
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        Logger.debug("Base WebClient onReceivedClientCertRequest --> ClientCertRequest : " + request);
        super.onReceivedClientCertRequest(view, request);
    }

    /**
     * 密码请求
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Logger.debug("Base WebClient onReceivedHttpAuthRequest --> HttpAuthHandler : " + handler + " , Host : " + host + " , Realm : " + realm);
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    /**
     * 加载提交
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        Logger.debug("Base WebClient onPageCommitVisible --> Url : " + url);
        super.onPageCommitVisible(view, url);
    }

    /**
     * 加载资源
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        Logger.debug("Base WebClient onLoadResource --> Url : " + url);
        super.onLoadResource(view, url);
    }

    /**
     * 加载开始
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug("Base WebClient onPageStarted --> Url : " + url + " , favicon : " + favicon);
        super.onPageStarted(view, url, favicon);
        if (view != null) {
            //在加载页面的时候设置内容不显示图片。
            WebSettings webSettings = view.getSettings();
            // Images are held back while the page loads so text and layout come first. WebSettings
            // belongs to one view, so only the view that started loading is affected.
            webSettings.setLoadsImagesAutomatically(false);
            webSettings.setBlockNetworkImage(true);
        }
    }
}
