package com.raldara.ui.adapter.top;

import android.content.Context;

import com.raldara.entity.entities.TabDescriptor.TabType;
import com.raldara.manager.product.IProductManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TopTabsFiltersTest {

    /** The type filters of the top lists offer only the tab types the user may open. */
    @Test
    public void onlyPermittedTypesAreOffered() {
        assertEquals(Arrays.asList(TabType.TAB_PRO), types(false));
        assertEquals(Arrays.asList(TabType.ALL, TabType.CHORDS, TabType.TAB, TabType.TAB_PRO,
                TabType.BASS_TAB, TabType.DRUM_TAB), types(true));
    }

    private static List<TabType> types(boolean textPermitted) {
        IProductManager products = (IProductManager) Proxy.newProxyInstance(IProductManager.class.getClassLoader(),
                new Class<?>[]{IProductManager.class}, (proxy, method, args) ->
                        method.getName().equals("isTextTabPermitted") ? textPermitted
                                : method.getName().equals("isProTabPermitted") ? Boolean.TRUE : null);
        Context context = RuntimeEnvironment.getApplication();
        TopTabsTypesFilterAdapter phone = new TopTabsTypesFilterAdapter(context, null, products);
        phone.initFilter();
        TabletFilterTopTabsAdapter tablet = new TabletFilterTopTabsAdapter(context, products);
        List<TabType> result = new ArrayList<>();
        for (int i = 0; i < phone.getCount(); i++) {
            TabType type = ((TopTabsTypesFilterAdapter.FilterItemAdapter) phone.getItem(i)).tabType;
            assertEquals(type, tablet.getItem(i).tabType);
            result.add(type);
        }
        assertEquals(result.size(), tablet.getCount());
        return result;
    }
}
