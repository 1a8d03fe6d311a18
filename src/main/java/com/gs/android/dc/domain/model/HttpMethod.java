/*
 * The request methods RequestBuilder accepts; it defaults to GET.
 */
package com.gs.android.dc.domain.model;

public enum HttpMethod {
    GET,
    POST
}
