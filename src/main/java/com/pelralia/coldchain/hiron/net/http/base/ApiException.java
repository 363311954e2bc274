package com.pelralia.coldchain.hiron.net.http.base;

/**
 * A call the server refused; the message is the server's text for the user.
 */
public class ApiException extends RuntimeException {
    public ApiException(String message) {
        super(message);
    }
}
