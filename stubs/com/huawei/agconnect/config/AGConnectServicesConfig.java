package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for AGConnect's service configuration of an app: values read from the JSON its source gives. */
public final class AGConnectServicesConfig {
    private static final Map<String, AGConnectServicesConfig> CONFIGS = new ConcurrentHashMap<>();
    private volatile LazyInputStream source;

    public static AGConnectServicesConfig fromContext(Context context) {
        return CONFIGS.computeIfAbsent(context.getPackageName(), name -> new AGConnectServicesConfig());
    }

    public void overlayWith(LazyInputStream source) {
        this.source = source;
    }

    /** The string at a slash path such as client/app_id, or null when there is none. */
    public String getString(String path) {
        // Reads only the overlaid source and opens it anew on each call. Without overlayWith every
        // path gives null, while the real config also reads the app's agconnect-services.json.
        LazyInputStream current = source;
        InputStream in = current == null ? null : current.get(current.context);
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject node = new JSONObject(bytes.toString(StandardCharsets.UTF_8.name()));
            String[] keys = path.split("/");
            for (int i = 0; i < keys.length - 1 && node != null; i++) {
                node = node.optJSONObject(keys[i]);
            }
            return node == null ? null : node.optString(keys[keys.length - 1], null);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
