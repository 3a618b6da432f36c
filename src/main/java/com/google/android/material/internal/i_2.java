package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Measures text with its own anti-aliased paint and caches the last width; d marks the cache
 * stale. Font loads and appearance changes set d and notify the callback.
 */
public class i_2 {
    /**
     * Held weakly, so this object does not keep the callback alive; once it is cleared,
     * notifications are skipped.
     */
    private WeakReference<b_2> e;
    private boolean d = true;
    private final TextAppearanceFontCallback b;
    private TextAppearance f;
    private final TextPaint a;
    private float c;

    public interface b_2 {
        int[] getState();

        void a();

        boolean onStateChange(int[] state);
    }

    public i_2(b_2 callback) {
        TextPaint textPaint = new TextPaint(1);
        this.a = textPaint;
        this.b = new TextAppearanceFontCallback() {
            @Override
            public void onFontRetrievalFailed(int code) {
                i_2.this.d = true;
                b_2 callback2 = (b_2) i_2.this.e.get();
                if (callback2 != null) {
                    callback2.a();
                }
            }

            @Override
            public void onFontRetrieved(Typeface typeface, boolean immediate) {
                // Immediate deliveries neither dirty the width nor notify; only later ones do.
                if (immediate) {
                    return;
                }
                i_2.this.d = true;
                b_2 callback2 = (b_2) i_2.this.e.get();
                if (callback2 != null) {
                    callback2.a();
                }
            }
        };
        this.e = new WeakReference<>(null);
        g(callback);
    }

    private float c(CharSequence charSequence) {
        if (charSequence == null) {
            return 0.0f;
        }
        return this.a.measureText(charSequence, 0, charSequence.length());
    }

    public TextAppearance d() {
        return this.f;
    }

    public TextPaint e() {
        return this.a;
    }

    /**
     * While d is false the cached width is returned whatever text is passed, so callers changing
     * the text must call i(true) first.
     */
    public float f(String text) {
        if (!this.d) {
            return this.c;
        }
        float width = c(text);
        this.c = width;
        this.d = false;
        return width;
    }

    public void g(b_2 callback) {
        this.e = new WeakReference<>(callback);
    }

    public void h(TextAppearance appearance, Context context) {
        // Passing the current appearance again does nothing; null clears it and still notifies the
        // callback.
        if (this.f != appearance) {
            this.f = appearance;
            if (appearance != null) {
                appearance.updateMeasureState(context, this.a, this.b);
                b_2 callback = this.e.get();
                if (callback != null) {
                    this.a.drawableState = callback.getState();
                }
                appearance.updateDrawState(context, this.a, this.b);
                this.d = true;
            }
            b_2 callback2 = this.e.get();
            if (callback2 != null) {
                callback2.a();
                callback2.onStateChange(callback2.getState());
            }
        }
    }

    public void i(boolean dirty) {
        this.d = dirty;
    }

    /**
     * Requires h() to have set a non-null appearance first.
     */
    public void j(Context context) {
        this.f.updateDrawState(context, this.a, this.b);
    }
}
