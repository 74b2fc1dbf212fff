/*
 * Holds the reply envelope's data and message fields, which both stay null until their setters
 * run.
 */
package com.valdevel.component_base_network.baseDao;

/** The server's reply envelope: {"data": ..., "message": ...}. */
public class BaseApiDao<T> {
    private T data;
    private String message;

    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
