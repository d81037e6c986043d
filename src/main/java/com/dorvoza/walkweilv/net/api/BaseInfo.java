package com.dorvoza.walkweilv.net.api;

/**
 * The reply envelope {status, message, data}. With T = String, data holds the reply's "data" as
 * JSON text (a string value as its plain text), for the caller to parse.
 */
public class BaseInfo<T> {
    private String status;
    private String message;
    private T data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
