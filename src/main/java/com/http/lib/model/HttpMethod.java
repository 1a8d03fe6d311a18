/*
 * Lists the two HTTP verbs a request returns from getMethod.
 */
package com.http.lib.model;

/**
 * 请求方式
 */
public enum HttpMethod {
    GET,
    POST
}
