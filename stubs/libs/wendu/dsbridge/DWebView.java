// Stands in for dsbridge's DWebView: a WebView whose "_dsbridge" JS interface calls the added Java objects.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面调用原生：_dsbridge.call("namespace.method", "{\"data\":..., \"_dscbstub\":\"cbName\"}")，
 * 同步返回 {"code":0,"data":返回值}，找不到方法返回 {"code":-1}；
 * 两个参数的方法通过 CompletionHandler 调 window[cbName](值) 回答页面，complete 后删掉 window[cbName]。
 * 原生调用页面：callHandler 调 window._dsHandlers[method](args...)，返回值交给 OnReturnValue。
 */
public class DWebView extends WebView {
    private static final String TAG = "DWebView";

    private final Map<String, Object> javaScriptObjects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /**
     * @param namespace 命名空间，null 即 ""
     */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /**
     * The page handler runs at once and its plain return value is passed on. Unlike dsbridge,
     * calls made before the page's bridge script has started are not queued, and handlers the page
     * registered as asynchronous get no callback to answer through.
     */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        JSONArray arguments = new JSONArray();
        for (Object arg : args) {
            arguments.put(arg);
        }
        String script = "(function(){var f=window._dsHandlers&&window._dsHandlers[" + JSONObject.quote(method)
                + "];return f?f.apply(null," + arguments + "):null})()";
        runOnMain(() -> evaluateJavascript(script, value -> handler.onValue(DWebView.<T>parse(value))));
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            Object result = new JSONTokener(value).nextValue();
            return result == JSONObject.NULL ? null : (T) result;
        } catch (JSONException e) {
            return (T) value;
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // 回答页面的回调，complete 之后回调就没用了
    private void answer(String callback, Object value, boolean complete) {
        if (callback == null) {
            return;
        }
        String script = "(function(){var n=" + JSONObject.quote(callback) + ",f=window[n];if(f){f("
                + new JSONArray().put(value) + "[0])}" + (complete ? "delete window[n]" : "") + "})()";
        runOnMain(() -> evaluateJavascript(script, null));
    }

    private <T> CompletionHandler<T> completionHandler(String callback) {
        return new CompletionHandler<T>() {
            @Override
            public void complete(T retValue) {
                answer(callback, retValue, true);
            }

            @Override
            public void complete() {
                answer(callback, null, true);
            }

            @Override
            public void setProgressData(T value) {
                answer(callback, value, false);
            }
        };
    }

    private static Method findMethod(Object object, String name) {
        for (Method method : object.getClass().getMethods()) {
            int count = method.getParameterTypes().length;
            if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)
                    && (count == 1 || count == 2 && method.getParameterTypes()[1] == CompletionHandler.class)) {
                return method;
            }
        }
        return null;
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", -1);
                int dot = methodName.lastIndexOf('.');
                Object object = javaScriptObjects.get(dot < 0 ? "" : methodName.substring(0, dot));
                Method method = object == null ? null : findMethod(object, methodName.substring(dot + 1));
                if (method == null) {
                    Log.e(TAG, "no method " + methodName);
                    return ret.toString();
                }
                JSONObject args = new JSONObject(argStr);
                Object data = args.opt("data");
                if (data == null) {
                    data = JSONObject.NULL;
                }
                Object result;
                if (method.getParameterTypes().length == 2) {
                    result = method.invoke(object, data, completionHandler(args.optString("_dscbstub", null)));
                } else {
                    result = method.invoke(object, data);
                }
                ret.put("code", 0);
                ret.put("data", result == null ? JSONObject.NULL : result);
            } catch (Exception e) {
                Log.e(TAG, "call " + methodName + " failed", e);
            }
            return ret.toString();
        }
    }
}
