/*
 * Stand-in for SafeWebViewBridge's InjectedChromeClient (no registry serves it): a chrome client
 * that gives the page a JavaScript object named injectedName whose functions call the public
 * static methods of injectedCls (a method takes the WebView first, then the page's arguments).
 * A call travels as a prompt() whose text names the object, the function and the arguments; the
 * method's return value is what prompt() returns.
 */
package cn.pedant.SafeWebViewBridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

public class InjectedChromeClient extends WebChromeClient {
    private final String injectedName;
    private final Class<?> injectedCls;
    private boolean injected;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        this.injectedName = injectedName;
        this.injectedCls = injectedCls;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A new page starts without the object; it is added once the page has begun to load.
        if (newProgress <= 25) {
            injected = false;
        } else if (!injected) {
            view.loadUrl("javascript:" + buildScript());
            injected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            JSONObject call = new JSONObject(message);
            if (injectedName.equals(call.optString("obj"))) {
                result.confirm(invoke(view, call.getString("func"), call.getJSONArray("args")));
                return true;
            }
        } catch (JSONException e) {
            // Not a bridge call: an ordinary prompt.
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    private String buildScript() {
        StringBuilder js = new StringBuilder("(function(){var o={};");
        Set<String> names = new HashSet<String>();
        for (Method method : injectedCls.getMethods()) {
            if (isBridgeMethod(method) && names.add(method.getName())) {
                js.append("o.").append(method.getName()).append("=function(){return prompt(JSON.stringify({obj:'")
                        .append(injectedName).append("',func:'").append(method.getName())
                        .append("',args:Array.prototype.slice.call(arguments)}));};");
            }
        }
        return js.append("window.").append(injectedName).append("=o;})()").toString();
    }

    private boolean isBridgeMethod(Method method) {
        Class<?>[] types = method.getParameterTypes();
        return Modifier.isStatic(method.getModifiers()) && types.length > 0 && types[0] == WebView.class;
    }

    private String invoke(WebView view, String name, JSONArray args) throws JSONException {
        for (Method method : injectedCls.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!isBridgeMethod(method) || !method.getName().equals(name) || types.length != args.length() + 1) {
                continue;
            }
            Object[] values = new Object[types.length];
            values[0] = view;
            for (int i = 0; i < args.length(); i++) {
                values[i + 1] = convert(args, i, types[i + 1]);
            }
            try {
                Object returned = method.invoke(null, values);
                return returned == null ? "" : String.valueOf(returned);
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    private Object convert(JSONArray args, int index, Class<?> type) throws JSONException {
        if (args.isNull(index)) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return args.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return args.getLong(index);
        } else if (type == double.class || type == Double.class) {
            return args.getDouble(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return args.getBoolean(index);
        } else if (type == String.class) {
            return args.get(index).toString();
        }
        return args.get(index);
    }
}
