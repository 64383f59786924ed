/*
 * Reports an asynchronous outcome: failure with code, message and detail, or a typed result.
 */
package callback;

public interface ResultCallback<T> {

    void onFailure(int code, String message, String detail);

    void onSuccess(T result);
}
