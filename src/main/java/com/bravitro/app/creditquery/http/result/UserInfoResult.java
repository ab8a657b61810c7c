/*
 * Response type whose payload is parsed straight into the shared UserBean class rather than a
 * nested DATA.
 */
package com.bravitro.app.creditquery.http.result;

import com.bravitro.app.creditquery.vo.UserBean;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class UserInfoResult extends BaseResult<UserBean> {}
