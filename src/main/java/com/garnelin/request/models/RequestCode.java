/*
 * Two outcomes passed to IRequestCallback with each result.
 */
package com.garnelin.request.models;

/**
 * 请求结果状态
 */
public enum RequestCode
{
    Success,
    Failed
}
