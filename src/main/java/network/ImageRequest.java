/*
 * Wraps Volley's image request so that constructing one turns off caching and adds it to the
 * shared queue, which starts the download. Callers keep no reference and don't send it themselves.
 */
package network;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;

/**
 * Volley's image request, sent as soon as it is made.
 */
public class ImageRequest extends com.android.volley.toolbox.ImageRequest {

    public ImageRequest(Context context, String url, Response.Listener<Bitmap> listener, int maxWidth,
                        int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config decodeConfig,
                        Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, scaleType, decodeConfig, errorListener);
        // The queue keeps no cache, so no request waits for another one with the same URL.
        setShouldCache(false);
        // init creates and starts the queue on first use, so this works even when no other request
        // has run yet.
        RequestQueueHolder.init().add(this);
    }
}
