/*
 * Sends HTTP requests through one shared OkHttp client, so setContext must run before any request
 * because the static client starts unset. Each public request call hands the work to
 * ParallelRunnable.run. There, requestHandler builds the Request with createRequest, executes it
 * synchronously, optionally reads the body as text and reports to the RequestListener. Non-GET
 * calls send the parameters as a form-encoded body, while GET sends no body and ignores them.
 */
package greenbox.spacefortune.utils.net;

import com.badlogic.gdx.utils.ObjectMap;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import greenbox.spacefortune.utils.ParallelRunnable;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

public class HttpsRequest {

    private static OkHttpClient client;

    /**
     * Replaces any earlier client with a new one that uses this context's socket factory and
     * 30-second connect, read and write timeouts.
     */
    public static void setContext(SSLContext context) {
        client = new OkHttpClient();
        client.setSslSocketFactory(context.getSocketFactory());
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
    }

    /**
     * Shorthand that always reads the response body as a string.
     */
    public static void request(String url, String method, ObjectMap<String, String> parameters, final RequestListener requestListener) {
        request(url, method, parameters, true, requestListener);
    }

    public static void request(String url, String method, ObjectMap<String, String> parameters, boolean isReadString, final RequestListener requestListener) {
        ParallelRunnable.run(() -> requestHandler(url, method, parameters, isReadString, requestListener));
    }

    // Unsuccessful responses are still reported via onSuccess, with a null body string.
    private static void requestHandler(String location, String method, ObjectMap<String, String> parameters, boolean isReadString, final RequestListener requestListener) {
        Call call;
        Response response;
        Request request;
        String respKey = null;
        try {
            request = createRequest(location, method, parameters);
            call = client.newCall(request);
            response = call.execute();
            // The body is read only for a successful response with isReadString true, so respKey
            // also stays null when reading is turned off.
            if (response.isSuccessful() && isReadString) respKey = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from building, executing or reading ends here with onFailure, and
            // onSuccess is then not called.
            requestListener.onFailure(e);
            return;
        }
        requestListener.onSuccess(response, respKey);
    }

    private static Request createRequest(String url, String method, ObjectMap<String, String> parameters) throws IOException {
        RequestBody requestBody;
        if (method.equals("GET")) {
            requestBody = null;
        } else {
            if (parameters == null)
                requestBody = RequestBody.create(MediaType.parse(""), "");
            else {
                String urlParameters = "";
                for (ObjectMap.Entry<String, String> entry : parameters) {
                    // Pairs are joined with "&" in the map's iteration order, and only values are
                    // URL-encoded; for example {a: "x y"} gives "a=x+y".
                    if (urlParameters.length() > 0)
                        urlParameters += "&";
                    urlParameters += entry.key + "=" + URLEncoder.encode(entry.value, "UTF-8");
                }
                requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), urlParameters);
            }
        }

        return new Request.Builder()
                .url(url)
                .method(method, requestBody)
                .build();
    }
}
