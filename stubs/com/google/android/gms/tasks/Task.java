/* Stand-in for Google Play services' Task (com.google.android.gms.tasks): a completed result or failure. */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult mResult;
    private final Exception mError;

    public Task(TResult result, Exception error) {
        mResult = result;
        mError = error;
    }

    /** Throws the failure when it is of the given type, else wrapped in an IllegalStateException. */
    public <X extends Throwable> TResult getResult(Class<X> type) throws X {
        if (mError == null) {
            return mResult;
        }
        if (type.isInstance(mError)) {
            throw type.cast(mError);
        }
        // Play services wraps such a failure in RuntimeExecutionException instead.
        throw new IllegalStateException(mError);
    }
}
