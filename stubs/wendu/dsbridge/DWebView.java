// Stand-in for DSBridge's wendu.dsbridge.DWebView (the library is not served).
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

/**
 * A WebView that calls the page's JavaScript handlers: {@code callHandler("render", args, cb)}
 * evaluates {@code window["render"].apply(null, <args as JSON>)} and gives the page's answer to cb
 * (a string, decoded; null for null or undefined; any other value as its JSON text). Calls made
 * while a page is loading wait until it has loaded, then run in order.
 */
public class DWebView extends WebView {
    private final List<String> pendingScripts = new ArrayList<>();
    private final List<OnReturnValue<?>> pendingHandlers = new ArrayList<>();
    private boolean pageLoaded;

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100 && !pageLoaded) {
                    pageLoaded = true;
                    for (int i = 0; i < pendingScripts.size(); i++) {
                        evaluate(pendingScripts.get(i), pendingHandlers.get(i));
                    }
                    pendingScripts.clear();
                    pendingHandlers.clear();
                }
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        pageLoaded = false;
        super.loadUrl(url);
    }

    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        // This stub calls window[method] directly, whereas DSBridge calls the method the page
        // registered with dsBridge.register.
        String script = "window[" + org.json.JSONObject.quote(method) + "].apply(null, "
                + new JSONArray(java.util.Arrays.asList(args == null ? new Object[0] : args)) + ")";
        if (pageLoaded) {
            evaluate(script, handler);
        } else {
            pendingScripts.add(script);
            pendingHandlers.add(handler);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void evaluate(String script, OnReturnValue<T> handler) {
        evaluateJavascript(script, value -> {
            if (handler != null) {
                handler.onValue((T) decode(value));
            }
        });
    }

    private static String decode(String value) {
        if (value == null) return null;
        try {
            Object decoded = new JSONTokener(value).nextValue();
            if (decoded instanceof String) return (String) decoded;
            if (decoded == null || decoded == org.json.JSONObject.NULL) return null;
        } catch (JSONException ignored) {
            // not JSON: handed on as it came
        }
        return value;
    }
}
