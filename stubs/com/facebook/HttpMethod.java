// Stand-in for the Facebook SDK's HttpMethod: the method of a Graph request.
package com.facebook;

/**
 * The SDK's enum also has POST.
 */
public enum HttpMethod {
    GET,
    DELETE
}
