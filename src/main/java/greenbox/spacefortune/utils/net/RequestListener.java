/*
 * Receives HttpsRequest outcomes: a response with optional body text, or a failure.
 */
package greenbox.spacefortune.utils.net;

import com.squareup.okhttp.Response;

public interface RequestListener {
    void onSuccess(Response response, String respKey);

    void onFailure(Throwable e);
}
