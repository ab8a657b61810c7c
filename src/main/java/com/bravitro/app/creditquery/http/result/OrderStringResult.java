/*
 * Response type whose payload is a bare string rather than a nested object.
 */
package com.bravitro.app.creditquery.http.result;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class OrderStringResult extends BaseResult<String> {
}
