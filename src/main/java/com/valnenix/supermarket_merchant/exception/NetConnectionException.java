/*
 * Checked exception for failed network calls, optionally wrapping the underlying cause.
 */
package com.valnenix.supermarket_merchant.exception;

/**
 * 自定义网络访问错误
 */

public class NetConnectionException extends Exception{
    public NetConnectionException() {
    }

    public NetConnectionException(Exception e) {
        super(e);
    }
}
