/*
 * Response type for calls whose payload has no fields; DATA is an empty class.
 */
package com.bravitro.app.creditquery.http.result;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class SimpleResult extends BaseResult<SimpleResult.DATA> {
    @Keep
    @KeepClassMemberNames
    public static class DATA {}
}
