package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Huawei Mobile Services' token service: one token per app and app id, kept by app id. */
public final class HmsInstanceId {
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException("no app id");
        }
        // No server is asked: the token is a name-based UUID of package, app id and scope.
        String key = context.getPackageName() + '/' + appId + '/' + scope;
        String token = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
        tokens.put(appId, token);
        return token;
    }
}
