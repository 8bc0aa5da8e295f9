package com.sdk.treaty.models;

/**
 * 协议类型 , 名称即 meta-data 中协议地址的键
 */
public enum TreatyType {
	USER_TREATY,
	USER_PRIVACY
}
