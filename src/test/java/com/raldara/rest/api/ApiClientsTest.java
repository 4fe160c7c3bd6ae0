package com.raldara.rest.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raldara.entity.entities.SearchResult;
import com.raldara.entity.entities.Song;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.ab.AbTestNetworkClient;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.rest.api.billing.BillingNetworkClient;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.rest.api.search.SearchNetworkClient;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.rest.api.url.NewApiUrlBuilder;
import com.raldara.stubs.server.StubServers;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The API clients as the screens call them (NetworkModule's wiring), against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientsTest {
    private NewApiNetworkClient api;
    private final Object[] result = new Object[1];

    @Before
    public void setUp() {
        TestServers.start();
        api = new NewApiNetworkClient();
    }

    private AuthNetworkClient auth() {
        return new AuthNetworkClient(api, new BillingNetworkClient(RuntimeEnvironment.getApplication(), api,
                new AbTestNetworkClient(api, RuntimeEnvironment.getApplication())));
    }

    private void login(String name, String password) {
        result[0] = null;
        auth().requestLogin(name, password, new AuthNetworkClient.AuthCallback() {
            @Override
            public void onResult() {
                result[0] = "signed";
            }

            @Override
            public void onError(Status status) {
                result[0] = status;
            }
        }, false, false);
    }

    private SearchResult search(String word) {
        result[0] = null;
        new SearchNetworkClient(api).requestSearchResult(1, word, null, new SearchNetworkClient.SearchResultCallback() {
            @Override
            public void onResult(SearchResult r) {
                result[0] = r;
            }

            @Override
            public void onError(Status status) {
                result[0] = status;
            }
        }, false, false);
        return result[0] instanceof SearchResult ? (SearchResult) result[0] : null;
    }

    @Test
    public void searchForAWordReturnsTheMatchingTabs() {
        SearchResult found = search("Rising");
        assertNotNull(found);
        List<String> names = new ArrayList<>();
        for (Song song : found.getSongs()) {
            names.add(song.getSongName());
            for (TabDescriptor tab : song.getAllDescriptors()) {
                // this build is the pro app: the client keeps the pro tabs
                assertTrue(tab.isPro());
            }
        }
        assertEquals("[House of the Rising Sun]", names.toString());
        assertNull(search("zzyzx"));
    }

    @Test
    public void aTabsContentLoads() {
        new TabDataNetworkClient(api).requestTabDescriptor(1001, "public", new TabDataNetworkClient.TabInfoCallback() {
            @Override
            public void onResult(TabDescriptor tab) {
                result[0] = tab;
            }

            @Override
            public void onError(Status status) {
                result[0] = status;
            }
        }, false, false);
        TabDescriptor tab = (TabDescriptor) result[0];
        assertEquals("House of the Rising Sun", tab.name);
        assertTrue(tab.content.contains("[ch]Am[/ch]"));
        assertTrue(tab.content.contains("[tab]"));
    }

    @Test
    public void loginWithTheRightPasswordGivesATokenAndAWrongOneIsRefused() {
        login("demo", "wrong");
        Status refused = (Status) result[0];
        assertEquals(422, refused.code);
        assertTrue(refused.errorBody.contains("Incorrect password"));
        assertFalse(AccountUtils.isUserSigned());

        login("demo", "demo123");
        assertEquals("signed", result[0]);
        assertTrue(AccountUtils.isUserSigned());
        assertFalse(AccountUtils.getAuthToken().isEmpty());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestRepeated() {
        login("demo", "demo123");
        String first = AccountUtils.getAuthToken();
        StubServers.expireTokens();
        addFavourite(1006);
        assertEquals("added", result[0]);
        assertNotEquals(first, AccountUtils.getAuthToken());
    }

    @Test
    public void aFavouriteAddedIsListedAgain() throws Exception {
        login("riverside", "strings42");
        addFavourite(1013);
        assertEquals("added", result[0]);
        // the favourites sync lists them with this request
        JSONArray listed = new JSONArray(api.getResponse(NewApiUrlBuilder.getFavorites()).response);
        assertEquals(1013, TabDescriptor.parseJson(listed.getJSONObject(0)).id);
    }

    /** Adds a tab to the signed-in user's favourites; result[0] is "added" or the error code. */
    private void addFavourite(long tabId) {
        new FavoriteTabNetworkClient(api).addTabToFavoritesRequest(new FavoriteTabNetworkClient.FavoriteMethodsListener() {
            @Override
            public void onReady() {
                result[0] = "added";
            }

            @Override
            public void onError(int code, String response) {
                result[0] = code;
            }
        }, tabId);
    }
}
