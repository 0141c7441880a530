/*
 * Groups a request's outcomes: success with its result, transport failure, a non-200 status as
 * CodeErrorException, and onFinished.
 */
package com.ixtano.util.http;

/**
 * The callbacks of SOHttpConnection.
 */
public class SOCallBack {

    public interface SOCommonCallBack<T> {
        void onSuccess(T result);

        void onHttpError(Throwable ex, boolean isOnCallback);

        void onCodeError(CodeErrorException ex);

        void onFinished();
    }

    /** An HTTP status other than 200. */
    public static class CodeErrorException extends Exception {
        public CodeErrorException(String message) {
            super(message);
        }
    }
}
