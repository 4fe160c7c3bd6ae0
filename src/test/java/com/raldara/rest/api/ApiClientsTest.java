/*
 * Checks that an expired token is refreshed behind a request's back. The test signs in through
 * AuthNetworkClient and expires every token on the stub servers. It then adds a favourite and
 * expects both success and a new token. The clients are built by hand around one
 * NewApiNetworkClient.
 */
package com.raldara.rest.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.ab.AbTestNetworkClient;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.rest.api.billing.BillingNetworkClient;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.stubs.server.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The API clients as the screens call them (NetworkModule's wiring), against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientsTest {
    private final NewApiNetworkClient api = new NewApiNetworkClient();
    /**
     * A single slot the anonymous callbacks write into, since captured locals must be effectively
     * final. It holds "added" on success or the error code on failure.
     */
    private final Object[] result = new Object[1];

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestRepeated() {
        new AuthNetworkClient(api, new BillingNetworkClient(RuntimeEnvironment.getApplication(), api,
                new AbTestNetworkClient(api, RuntimeEnvironment.getApplication()))).requestLogin("demo", "demo123", new AuthNetworkClient.AuthCallback() {
            @Override
            public void onResult() {
            }

            @Override
            public void onError(Status status) {
            }
        }, false, false);
        // No wait follows either request, so the test relies on each call having run its callback
        // before it returns.
        String first = AccountUtils.getAuthToken();
        StubServers.expireTokens();
        new FavoriteTabNetworkClient(api).addTabToFavoritesRequest(new FavoriteTabNetworkClient.FavoriteMethodsListener() {
            @Override
            public void onReady() {
                result[0] = "added";
            }

            @Override
            public void onError(int code, String response) {
                result[0] = code;
            }
        }, 1006);
        assertEquals("added", result[0]);
        // A different token shows that the client signed in again instead of reusing the expired
        // one.
        assertNotEquals(first, AccountUtils.getAuthToken());
    }
}
