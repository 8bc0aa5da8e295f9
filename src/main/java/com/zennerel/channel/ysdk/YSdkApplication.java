/*
 * Application hook for this channel that adds nothing and inherits all of
 * ChannelProxyApplication's behavior.
 */
package com.zennerel.channel.ysdk;

import com.zennerel.sdk.channel.ChannelProxyApplication;

public class YSdkApplication extends ChannelProxyApplication {

}
