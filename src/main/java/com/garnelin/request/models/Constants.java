/*
 * Holds fixed strings: a version label and a logging tag.
 */
package com.garnelin.request.models;

public class Constants
{
    public final static String SDK_VERSION = "2.1.1";

    public final static String LOG_TAG = "NetworkRequest";
}
