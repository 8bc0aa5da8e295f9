/*
 * Starts a YSDK recharge for one merged payment request and turns the YSDK's answer into channel
 * results. The drawable named channel_ysdk_yuanbao is encoded as PNG bytes and passed along as the
 * recharge image. The amount is price times ratio. A reply with ret 0 and payState 0 or -1 reports
 * the merged order id through onChannelPayResult. Errors and cancellations go to onChannelResult
 * with code 404104 or 4041041.
 */
package com.zennerel.channel.ysdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zennerel.sdk.channel.ChannelProxyPay;
import com.zennerel.sdk.models.MergePayParams;
import com.zennerel.sdk.utils.Logger;
import com.sdk.common.utils.ResourceHelper;
import com.tencent.ysdk.api.YSDKApi;

import java.io.ByteArrayOutputStream;

/**
 * 渠道支付接口
 */
public class YSdkPay extends ChannelProxyPay {

	@Override
	public void pay(MergePayParams mergePayParams) {

		Logger.debug("YSdk --> Pay , " + mergePayParams);

		// Looks the drawable up by name at runtime through ResourceHelper, using the activity held
		// by the base class.
		Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), ResourceHelper.getDrawableId(mActivity, "channel_ysdk_yuanbao"));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bytes = baos.toByteArray();

		// The amount is truncated toward zero, not rounded: price 6.0 with ratio 10 sends "60",
		// while price 0.99 with ratio 10 gives 9.9 and sends "9".
		YSDKApi.recharge("1",
				String.valueOf((int) (mergePayParams.getPrice() * mergePayParams.getRatio())),
				false, bytes, "ysdkExt", payRet -> {

					Logger.debug("YSdk --> OnPayNotify , PayRet : " + payRet);

					// Inside this branch, payState 0 and -1 both fall through to the order report
					// below. States 1 and 2 report a failure, and any other state returns without
					// reporting anything.
					if (payRet.ret == 0) {
						switch (payRet.payState) {
							case 0:
								// 支付成功
								Logger.debug("⽤户⽀付成功，⽀付⾦额" + payRet.realSaveNum + ";使⽤渠道：" +
										payRet.payChannel + ";发货状态：" + payRet.provideState + ";  业务类型：" +
										payRet.extendInfo + ";建议查询余额：" + payRet);
								break;
							case 2:
								// 支付异常
								onChannelResult(404104, "付异常 ," + payRet);
								return;
							case 1:
								// 用户取消
								onChannelResult(4041041, "⽤户取消⽀付：" + payRet);
								return;
							case -1:
								break;
							default:
								return;
						}

						// Reached only after a break in the switch, so it runs once per successful
						// callback.
						onChannelPayResult(mergePayParams.getMergeOrderId());
					} else {
						// When ret is non-zero, only flags 3100, 4001 and 4002 produce a result;
						// any other flag ends the callback silently.
						if (payRet.flag == 3100) {
							onChannelResult(404104, "登陆态过期，请重新登陆：" + payRet);
						} else if (payRet.flag == 4001) {
							// 用户取消
							onChannelResult(4041041, "⽤户取消⽀付：" + payRet);
						} else if (payRet.flag == 4002) {
							onChannelResult(404104, "支付失败，参数错误 ," + payRet);
						}
					}
				});
	}
}
