package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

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
    private final s4.f_2 b;
    private s4.d_2 f;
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
        this.b = new s4.f_2() {
            @Override
            public void a(int code) {
                i_2.this.d = true;
                b_2 callback2 = (b_2) i_2.this.e.get();
                if (callback2 != null) {
                    callback2.a();
                }
            }

            @Override
            public void b(Typeface typeface, boolean immediate) {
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

    public s4.d_2 d() {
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

    public void h(s4.d_2 appearance, Context context) {
        // Passing the current appearance again does nothing; null clears it and still notifies the
        // callback.
        if (this.f != appearance) {
            this.f = appearance;
            if (appearance != null) {
                appearance.o(context, this.a, this.b);
                b_2 callback = this.e.get();
                if (callback != null) {
                    this.a.drawableState = callback.getState();
                }
                appearance.n(context, this.a, this.b);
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
        this.f.n(context, this.a, this.b);
    }
}
