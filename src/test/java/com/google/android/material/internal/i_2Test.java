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

/** Job 15: the text measuring helper. */
@RunWith(RobolectricTestRunner.class)
public class i_2Test {
    private final Context context = RuntimeEnvironment.getApplication();
    private int told;
    private final i_2.b_2 delegate = new i_2.b_2() {
        @Override
        public int[] getState() {
            return new int[0];
        }

        @Override
        public void a() {
            told++;
        }

        @Override
        public boolean onStateChange(int[] state) {
            return false;
        }
    };

    @Test
    public void widthIsCachedUntilMarkedStale() {
        i_2 helper = new i_2(delegate);
        float width = helper.f("22");
        assertEquals(width, helper.f("long rifles only"), 0f);
        helper.i(true);
        assertTrue(helper.f("long rifles only") > width);
    }

    @Test
    public void appearanceAndLateFontsMarkWidthStaleAndTellDelegate() {
        TextAppearanceFontCallback[] fontCallback = new TextAppearanceFontCallback[1];
        TextAppearance appearance = new TextAppearance(context, R.style.TextAppearance_AppCompat_Display1) {
            @Override
            public void updateMeasureState(Context c, TextPaint paint, TextAppearanceFontCallback callback) {
                fontCallback[0] = callback;
                super.updateMeasureState(c, paint, callback);
            }
        };
        i_2 helper = new i_2(delegate);
        float width = helper.f("22");
        helper.h(appearance, context);
        assertEquals(1, told);
        assertEquals(appearance.textSize, helper.e().getTextSize(), 0.01f);
        assertTrue(helper.f("2222") > width);
        helper.h(appearance, context);
        assertEquals(1, told);

        helper.i(true);
        width = helper.f("22");
        fontCallback[0].onFontRetrieved(Typeface.MONOSPACE, true);
        assertEquals(1, told);
        assertEquals(width, helper.f("2222"), 0f);
        fontCallback[0].onFontRetrieved(Typeface.MONOSPACE, false);
        assertEquals(2, told);
        assertTrue(helper.f("2222") > width);
        fontCallback[0].onFontRetrievalFailed(1);
        assertEquals(3, told);

        helper.h(null, context);
        assertEquals(4, told);
        assertNull(helper.d());
    }
}
