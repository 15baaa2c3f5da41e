/*
 * String request whose body is the params map written as one JSON object. It joins the shared
 * queue from its constructor, and the listener gets the raw reply text.
 */
package network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Posts the params as one JSON object and hands the reply text to the listener. It is sent as
 * soon as it is made.
 */
public class JsonPostRequest extends StringRequest {

    private final Map<String, String> params;

    public JsonPostRequest(Context context, int method, String url, Map<String, String> params,
                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // params is assigned before the request is queued, so getBody, which runs later on the
        // network thread, sees it.
        this.params = params;
        // The queue keeps no cache, so no request waits for another one with the same URL.
        setShouldCache(false);
        RequestQueueHolder.init().add(this);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // Each map value becomes a JSON string, so a map with event set to click is sent as the
        // bytes of {"event":"click"}, in UTF-8 to match the declared content type.
        return new JSONObject(params).toString().getBytes(Charset.forName("UTF-8"));
    }
}
