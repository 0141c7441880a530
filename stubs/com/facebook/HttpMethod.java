/* Stand-in for the Facebook SDK's HttpMethod (com.facebook): the Graph request method. */
package com.facebook;

public enum HttpMethod {
    /**
     * The Facebook SDK also has POST and DELETE.
     */
    GET
}
