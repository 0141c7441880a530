/* Stand-in for Google Play services' ApiException (com.google.android.gms.common.api): a failed call. */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
