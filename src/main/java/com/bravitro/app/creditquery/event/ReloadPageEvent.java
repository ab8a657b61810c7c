package com.bravitro.app.creditquery.event;

/**
 * 刷新页面的数据
 */
public class ReloadPageEvent {
}
