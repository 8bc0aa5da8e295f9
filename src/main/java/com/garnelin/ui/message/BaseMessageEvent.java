package com.garnelin.ui.message;

/**
 * 发给 View 的消息，具体内容由子类定义
 */
public class BaseMessageEvent {
}
