/*
 * Keeps a text paint in step with a text appearance and serves a cached width of text drawn with
 * it to a drawable that registers as the delegate. setTextAppearance applies the appearance's
 * measure state and then its draw state to the paint, copying the delegate's drawable state in
 * between. It hands over a single font callback, which reports late typeface loads back here.
 * Every one of these paths flags the width for remeasuring before it calls onTextSizeChange, so a
 * delegate that asks getTextWidth from inside that call gets a fresh measurement.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Measures text with its own anti-aliased paint and caches the last width; textWidthDirty marks
 * the cache stale. Font loads and appearance changes set it and notify the delegate.
 */
public class TextDrawableHelper {
    /**
     * Held weakly, so this object does not keep the delegate alive; once it is cleared,
     * notifications are skipped.
     */
    private WeakReference<TextDrawableDelegate> delegate;
    /**
     * Starts true, so the first getTextWidth always measures instead of returning the unset zero.
     */
    private boolean textWidthDirty = true;
    private final TextAppearanceFontCallback fontCallback;
    private TextAppearance textAppearance;
    private final TextPaint textPaint;
    /**
     * Meaningful only while textWidthDirty is false; it is the width of whatever text was passed
     * on the last measuring call.
     */
    private float textWidth;

    public interface TextDrawableDelegate {
        int[] getState();

        void onTextSizeChange();

        boolean onStateChange(int[] state);
    }

    public TextDrawableHelper(TextDrawableDelegate delegate) {
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // One callback instance is created here and passed to every appearance update. A font that
        // arrives later for any appearance set on this helper therefore lands in the same
        // handlers.
        this.fontCallback = new TextAppearanceFontCallback() {
            @Override
            public void onFontRetrievalFailed(int code) {
                // A failed load is handled the same way as a late successful one: the width is
                // marked stale and the delegate is told.
                TextDrawableHelper.this.textWidthDirty = true;
                TextDrawableDelegate delegate = TextDrawableHelper.this.delegate.get();
                if (delegate != null) {
                    delegate.onTextSizeChange();
                }
            }

            @Override
            public void onFontRetrieved(Typeface typeface, boolean immediate) {
                // Immediate deliveries neither dirty the width nor notify; only later ones do.
                if (immediate) {
                    return;
                }
                TextDrawableHelper.this.textWidthDirty = true;
                TextDrawableDelegate delegate = TextDrawableHelper.this.delegate.get();
                if (delegate != null) {
                    delegate.onTextSizeChange();
                }
            }
        };
        this.delegate = new WeakReference<>(null);
        setDelegate(delegate);
    }

    private float calculateTextWidth(CharSequence charSequence) {
        // Null text measures as zero, and that zero is cached like any other result until the
        // width is marked dirty.
        if (charSequence == null) {
            return 0.0f;
        }
        return this.textPaint.measureText(charSequence, 0, charSequence.length());
    }

    public TextAppearance getTextAppearance() {
        return this.textAppearance;
    }

    public TextPaint getTextPaint() {
        return this.textPaint;
    }

    /**
     * While textWidthDirty is false the cached width is returned whatever text is passed, so callers
     * changing the text must call setTextWidthDirty(true) first.
     */
    public float getTextWidth(String text) {
        if (!this.textWidthDirty) {
            return this.textWidth;
        }
        // Measures, stores and clears the flag in that order. Later calls return this value, for
        // any text, until a font event, a new appearance or setTextWidthDirty(true) sets the flag
        // again.
        float width = calculateTextWidth(text);
        this.textWidth = width;
        this.textWidthDirty = false;
        return width;
    }

    public void setDelegate(TextDrawableDelegate delegate) {
        // Replaces the reference outright, so the previous delegate gets no further notifications.
        // Passing null silences notifications until another delegate is set.
        this.delegate = new WeakReference<>(delegate);
    }

    public void setTextAppearance(TextAppearance appearance, Context context) {
        // Passing the current appearance again does nothing; null clears it and still notifies the
        // delegate.
        if (this.textAppearance != appearance) {
            this.textAppearance = appearance;
            if (appearance != null) {
                // Measure state goes first. The delegate's current state is then copied into
                // paint.drawableState before updateDrawState, so the draw-state update sees the
                // drawable's present state rather than an older one.
                appearance.updateMeasureState(context, this.textPaint, this.fontCallback);
                TextDrawableDelegate delegate = this.delegate.get();
                if (delegate != null) {
                    this.textPaint.drawableState = delegate.getState();
                }
                appearance.updateDrawState(context, this.textPaint, this.fontCallback);
                // Only a non-null appearance marks the width stale. Clearing the appearance keeps
                // the paint and the cached width as they were.
                this.textWidthDirty = true;
            }
            // Reached for null as well, so clearing the appearance still calls onTextSizeChange.
            // onStateChange is handed the delegate's own getState result.
            TextDrawableDelegate delegate = this.delegate.get();
            if (delegate != null) {
                delegate.onTextSizeChange();
                delegate.onStateChange(delegate.getState());
            }
        }
    }

    public void setTextWidthDirty(boolean dirty) {
        this.textWidthDirty = dirty;
    }

    /**
     * Requires setTextAppearance() to have set a non-null appearance first.
     */
    public void updateTextPaintDrawState(Context context) {
        // Only the draw state is reapplied. The width flag and the delegate are left alone, and
        // paint.drawableState keeps whatever was last assigned to it.
        this.textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
    }
}
