package com.garnelin.web.chrome;

import android.webkit.WebChromeClient;

/**
 * WebChromeClient 基类
 */
public class BaseWebChrome extends WebChromeClient {
}
