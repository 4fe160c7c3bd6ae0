/*
 * Checks two things about the top tab lists. First, the phone and tablet type filter adapters are
 * built with a proxy product manager that always grants pro tabs and grants or refuses text tabs.
 * Both adapters must then offer the same types in the same order. Second, the phone list screen
 * runs against the test servers until page 1 has arrived, and a second longer, and no tab id may
 * appear twice.
 */
package com.raldara.ui.adapter.top;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.raldara.entity.entities.TabDescriptor.TabType;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.TestServers;
import com.raldara.tabs.R;
import com.raldara.ui.activity.top.TopTabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TopTabsFiltersTest {

    /** The type filters of the top lists offer only the tab types the user may open. */
    @Test
    public void onlyPermittedTypesAreOffered() {
        // Without text tabs, only the pro type is offered, with no ALL entry.
        assertEquals(Arrays.asList(TabType.TAB_PRO), types(false));
        // With text tabs allowed, all six entries are offered, ALL first.
        assertEquals(Arrays.asList(TabType.ALL, TabType.CHORDS, TabType.TAB, TabType.TAB_PRO,
                TabType.BASS_TAB, TabType.DRUM_TAB), types(true));
    }

    /** The phone's top list asks for page 1 once, so it shows each of the server's seven pro tabs once. */
    @Test
    public void phoneTopListShowsEachTabOnce() {
        // The controller stops at start so the list can be laid out before resume; only then does
        // the screen resume and become visible.
        ActivityController<TopTabsActivity> top = Robolectric.buildActivity(TopTabsActivity.class).create().start();
        ListView list = top.get().findViewById(R.id.list_view);
        // as on a phone, the list is drawn with only its loading row before page 1 comes
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        top.resume().visible();
        // More than one row means page 1 has arrived alongside the loading row.
        TestServers.await(() -> list.getCount() > 1);
        // a second answer for page 1, if one was asked for, has come by then
        long settled = System.currentTimeMillis() + 1000;
        TestServers.await(() -> System.currentTimeMillis() > settled);
        ListAdapter rows = list.getAdapter();
        Set<Long> ids = new HashSet<>();
        // Footer rows are left out. Every other row's id must be new to the set, so a tab shown
        // twice fails the add.
        for (int i = 0; i < rows.getCount() - list.getFooterViewsCount(); i++) {
            assertTrue(ids.add(rows.getItemId(i)));
        }
        // No repeats, and all seven pro tabs are present.
        assertEquals(7, ids.size());
    }

    private static List<TabType> types(boolean textPermitted) {
        // The dynamic proxy answers only two methods. isTextTabPermitted returns the parameter and
        // isProTabPermitted returns true. Any other method returns null, and for a method with a
        // primitive result that null throws a NullPointerException.
        IProductManager products = (IProductManager) Proxy.newProxyInstance(IProductManager.class.getClassLoader(),
                new Class<?>[]{IProductManager.class}, (proxy, method, args) ->
                        method.getName().equals("isTextTabPermitted") ? textPermitted
                                : method.getName().equals("isProTabPermitted") ? Boolean.TRUE : null);
        Context context = RuntimeEnvironment.getApplication();
        // The phone adapter gets null as its second argument and has items only after initFilter.
        TopTabsTypesFilterAdapter phone = new TopTabsTypesFilterAdapter(context, null, products);
        phone.initFilter();
        TabletFilterTopTabsAdapter tablet = new TabletFilterTopTabsAdapter(context, products);
        List<TabType> result = new ArrayList<>();
        for (int i = 0; i < phone.getCount(); i++) {
            TabType type = ((TopTabsTypesFilterAdapter.FilterItemAdapter) phone.getItem(i)).tabType;
            // At each position the tablet adapter must hold the same type as the phone adapter.
            assertEquals(type, tablet.getItem(i).tabType);
            result.add(type);
        }
        // The counts must match as well, so the tablet cannot offer types beyond the end of the
        // phone list.
        assertEquals(result.size(), tablet.getCount());
        return result;
    }
}
