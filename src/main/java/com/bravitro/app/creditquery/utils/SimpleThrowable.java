/*
 * A Throwable that carries only a message and whose toString is that message alone, or "" when it
 * is null.
 */
package com.bravitro.app.creditquery.utils;

public class SimpleThrowable extends Throwable {

    public SimpleThrowable(String message) {
        super(message);
    }

    @Override
    public String toString() {
        String message = getLocalizedMessage();
        return message != null ? message : "";
    }
}
