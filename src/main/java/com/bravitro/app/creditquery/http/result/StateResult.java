/*
 * Contract for responses that report a success flag and a message; it extends Serializable, so
 * implementors can be serialized.
 */
package com.bravitro.app.creditquery.http.result;

import java.io.Serializable;

public interface StateResult extends Serializable {

    boolean isSuccess();

    String getMsg();
}
