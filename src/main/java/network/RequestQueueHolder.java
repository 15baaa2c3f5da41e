/*
 * Lazily builds one started Volley queue with no cache. Its HurlStack has a URL rewriter that can
 * send ad-server URLs to a host chosen at run time, and every request class adds itself through
 * init.
 */
package network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The one process-wide request queue, made on the first call and kept after.
 */
public class RequestQueueHolder {

    private static final String[] SERVER_BASES = {"https://adserver.example:1337", "https://adserver.example"};

    private static RequestQueue queue;

    /**
     * When the system property adsplatform.server is set, requests for the ad server go to that
     * base instead, path kept; unset, URLs are untouched.
     */
    private static final HurlStack.UrlRewriter SERVER_SETTING = new HurlStack.UrlRewriter() {
        @Override
        public String rewriteUrl(String url) {
            String server = System.getProperty("adsplatform.server");
            // With the property set, a URL that starts with one of the bases plus a slash keeps
            // everything after the base, so base/ads?t=x becomes server/ads?t=x. Any other URL
            // passes through unchanged.
            if (server != null) {
                for (String base : SERVER_BASES) {
                    if (url.startsWith(base + "/")) {
                        return server + url.substring(base.length());
                    }
                }
            }
            return url;
        }
    };

    /**
     * synchronized so that two threads making the first call cannot build two queues. start
     * launches the dispatcher threads only once.
     */
    public static synchronized RequestQueue init() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(SERVER_SETTING)));
            queue.start();
        }
        return queue;
    }
}
