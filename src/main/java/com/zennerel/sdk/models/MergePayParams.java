/*
 * Immutable payment request from the game: price, ratio and merged order id are fixed in the
 * constructor and read through getters, and toString prints all three.
 */
package com.zennerel.sdk.models;

/**
 * 支付参数 , 由游戏创建
 */
public class MergePayParams {

	private final double price;
	private final int ratio;
	private final String mergeOrderId;

	public MergePayParams(double price, int ratio, String mergeOrderId) {
		this.price = price;
		this.ratio = ratio;
		this.mergeOrderId = mergeOrderId;
	}

	public double getPrice() {
		return price;
	}

	public int getRatio() {
		return ratio;
	}

	public String getMergeOrderId() {
		return mergeOrderId;
	}

	@Override
	public String toString() {
		return "MergePayParams{price=" + price + ", ratio=" + ratio + ", mergeOrderId='" + mergeOrderId + "'}";
	}
}
