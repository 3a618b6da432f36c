package com.huawei.agconnect.config;

import android.content.Context;
import java.io.InputStream;

/** Stand-in for AGConnect's source of a configuration stream, opened when it is read. */
public abstract class LazyInputStream {
    final Context context;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    public abstract InputStream get(Context context);
}
