/*
 * Callback receiving a request's result string on success or an error message on failure.
 */
package art.ishuyi.music.callback;

public interface ResultCallback {
    void onSuccess(String result);
    void onFailure(String errorMsg);
}
