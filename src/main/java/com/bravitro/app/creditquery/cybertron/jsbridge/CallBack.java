/*
 * Single-method callback through which bridge handlers send their result back.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge;

public interface CallBack<T> {
    void run(T data);
}
