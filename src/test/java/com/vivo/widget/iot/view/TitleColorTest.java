/*
 * Tests that a colour-change broadcast is saved in WidgetPrefs and passed on as a refresh
 * broadcast, and that TypeTextView turns colour names into text colour and shadow and turns a
 * weight number into a font asset.
 */
package com.vivo.widget.iot.view;

import static com.vivo.widget.iot.Host.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import com.vivo.widget.iot.Host;
import com.vivo.widget.iot.remoteControl.WidgetPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The title colour broadcast and TypeTextView. */
@RunWith(RobolectricTestRunner.class)
public class TitleColorTest {

    @Test
    public void colourBroadcastIsStoredAndPassedOnForRefresh() {
        // The colour arrives as the "color_whole" string extra; Host.settle() is called before
        // anything is checked.
        app().sendBroadcast(new Intent("com.widget.color.changed").putExtra("color_whole", "white_have_shadow"));
        Host.settle();

        assertEquals("white_have_shadow", WidgetPrefs.getWidgetParam(app(), "titleColorString"));
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // The shadow records every broadcast, including the one sent above, so the refresh must be
        // the last one sent.
        Intent refresh = sent.get(sent.size() - 1);
        assertEquals("vhome_widget_refresh", refresh.getAction());
        assertEquals("white_have_shadow", refresh.getStringExtra("data_color"));
    }

    @Test
    public void titleTakesTheColourShadowAndTypefaceItIsGiven() {
        TypeTextView title = new TypeTextView(app());

        // "white_have_shadow" gives white text with a black shadow of radius 0.5, and
        // "black_no_shadow" gives black text with a shadow radius of 0.
        title.setTitleColor("white_have_shadow");
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(0.5f, title.getShadowRadius(), 0f);
        assertEquals(Color.BLACK, title.getShadowColor());
        title.setTitleColor("black_no_shadow");
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        assertEquals(0f, title.getShadowRadius(), 0f);

        // A weight n is expected to load the asset "fonts/HYQiHei-n.ttf", which Robolectric's
        // typeface shadow reports as the family name.
        title.setTextType(70);
        assertEquals("fonts/HYQiHei-70.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        title.setTextType(65);
        assertEquals("fonts/HYQiHei-65.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
    }
}
