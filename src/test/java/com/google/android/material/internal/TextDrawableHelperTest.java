/*
 * Robolectric tests of TextDrawableHelper's width cache and of which events reach its delegate. A
 * counting delegate adds one to told on each onTextSizeChange. The tests check that these events
 * notify: a new appearance, a late font, a failed font and clearing the appearance. They also
 * check that repeating the same appearance and an immediate font delivery do not.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.R;
import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The text measuring helper. */
@RunWith(RobolectricTestRunner.class)
public class TextDrawableHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Starts at zero in every test, since JUnit makes a new test instance each time.
     */
    private int told;
    private final TextDrawableHelper.TextDrawableDelegate delegate = new TextDrawableHelper.TextDrawableDelegate() {
        @Override
        public int[] getState() {
            return new int[0];
        }

        @Override
        public void onTextSizeChange() {
            told++;
        }

        @Override
        public boolean onStateChange(int[] state) {
            return false;
        }
    };

    @Test
    public void widthIsCachedUntilMarkedStale() {
        TextDrawableHelper helper = new TextDrawableHelper(delegate);
        float width = helper.getTextWidth("22");
        // The cache is clean, so the longer text gets the width already measured for "22".
        assertEquals(width, helper.getTextWidth("long rifles only"), 0f);
        helper.setTextWidthDirty(true);
        assertTrue(helper.getTextWidth("long rifles only") > width);
    }

    @Test
    public void appearanceAndLateFontsMarkWidthStaleAndTellDelegate() {
        TextAppearanceFontCallback[] fontCallback = new TextAppearanceFontCallback[1];
        // The subclass keeps the callback the helper passes in, so the test can fire immediate and
        // late font deliveries itself.
        TextAppearance appearance = new TextAppearance(context, R.style.TextAppearance_AppCompat_Display1) {
            @Override
            public void updateMeasureState(Context c, TextPaint paint, TextAppearanceFontCallback callback) {
                fontCallback[0] = callback;
                super.updateMeasureState(c, paint, callback);
            }
        };
        TextDrawableHelper helper = new TextDrawableHelper(delegate);
        float width = helper.getTextWidth("22");
        helper.setTextAppearance(appearance, context);
        assertEquals(1, told);
        assertEquals(appearance.textSize, helper.getTextPaint().getTextSize(), 0.01f);
        // The new appearance marked the width stale, so this call measures again. Four characters
        // at the new size must come out wider than the two measured before.
        assertTrue(helper.getTextWidth("2222") > width);
        helper.setTextAppearance(appearance, context);
        assertEquals(1, told);

        helper.setTextWidthDirty(true);
        width = helper.getTextWidth("22");
        fontCallback[0].onFontRetrieved(Typeface.MONOSPACE, true);
        assertEquals(1, told);
        // The immediate delivery left the cache clean, so "2222" still gets the width just
        // measured for "22".
        assertEquals(width, helper.getTextWidth("2222"), 0f);
        fontCallback[0].onFontRetrieved(Typeface.MONOSPACE, false);
        assertEquals(2, told);
        assertTrue(helper.getTextWidth("2222") > width);
        fontCallback[0].onFontRetrievalFailed(1);
        assertEquals(3, told);

        // Clearing the appearance applies nothing to the paint but still notifies, taking the
        // count from 3 to 4.
        helper.setTextAppearance(null, context);
        assertEquals(4, told);
        assertNull(helper.getTextAppearance());
    }
}
