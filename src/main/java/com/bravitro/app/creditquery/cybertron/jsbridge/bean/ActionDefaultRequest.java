package com.bravitro.app.creditquery.cybertron.jsbridge.bean;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

/**
 * 接口默认的Request
 */

@Keep
@KeepClassMemberNames
public class ActionDefaultRequest {
}
