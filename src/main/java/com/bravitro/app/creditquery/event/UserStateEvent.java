package com.bravitro.app.creditquery.event;

/**
 * 用户的登录状态改变了
 */
public class UserStateEvent {

}
