package com.bravitro.app.creditquery.event;

/**
 * 在订单创建后产生的事件
 */
public class OrderCreatedEvent {
}
