package com.raldara.ui.activity.texttab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldara.architect.view.texttab.TextTabContentView;
import com.raldara.core.HostApplication;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.TestServers;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.tabs.R;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The text tab screen, opened as the app opens it: the tab fetched from the API stand-in, then selected. */
@RunWith(RobolectricTestRunner.class)
public class NewTabTextActivityTest {

    private NewTabTextActivity activity;

    @Before
    public void openTab() {
        TestServers.start();
        TabDataNetworkClient client = new TabDataNetworkClient(new NewApiNetworkClient());
        AtomicReference<TabDescriptor> ready = new AtomicReference<>();
        TabDescriptor chosen = new TabDescriptor("The Riverside Band", "House of the Rising Sun", 1001, TabDescriptor.TabType.CHORDS);
        TabDescriptor.checkContentBeforeOpen(client, chosen, new TabDescriptor.CheckCallback() {
            @Override
            public void onReady(TabDescriptor descriptor) {
                ready.set(descriptor);
            }

            @Override
            public void onError(Status error) {
                throw new AssertionError(error.message);
            }
        });
        waitUntil(() -> ready.get() != null);
        HostApplication.getInstance().setSelectedTabDescriptor(ready.get());
        activity = Robolectric.buildActivity(NewTabTextActivity.class, new Intent()).setup().get();
        waitUntil(() -> content().contains("[ch]"));
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String content() {
        TextTabContentView view = activity.findViewById(R.id.text_tab_view);
        return ReflectionHelpers.getField(view, "htmlProcessed");
    }

    @Test
    public void showsTheTabWithItsChordsFromTheServer() {
        assertFalse(activity.isFinishing());
        assertTrue(content().contains("There is a house in New Orleans"));
        assertTrue(content().contains("[ch]Am[/ch]"));
        assertEquals("House of the Rising Sun", ((TextView) activity.findViewById(R.id.song_name)).getText().toString());
    }

    @Test
    public void transposingByTwoRenamesTheChordsAndDrawsTheirDiagrams() {
        ViewGroup grid = activity.findViewById(R.id.grid_layout);
        waitUntil(() -> grid.getChildCount() > 0);
        activity.findViewById(R.id.transpose_plus_btn).performClick();
        activity.findViewById(R.id.transpose_plus_btn).performClick();
        waitUntil(() -> content().contains("[ch]Bm[/ch]"));
        assertFalse(content().contains("[ch]Am[/ch]"));
        assertTrue(content().contains("[ch]D[/ch]"));
        assertEquals("+2", ((TextView) activity.findViewById(R.id.transpose_count)).getText().toString());
    }

    @Test
    public void autoscrollMovesTheText() {
        NestedScrollView scroll = activity.findViewById(R.id.scroll_view);
        View play = activity.findViewById(R.id.play_btn_newbie);
        play.performClick();
        int before = scroll.getScrollY();
        waitUntil(() -> scroll.getScrollY() > before);
    }
}
