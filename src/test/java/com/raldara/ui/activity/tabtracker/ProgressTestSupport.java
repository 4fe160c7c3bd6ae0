/*
 * Shared setup for the tracker tests. It reaches the app component's singletons by reflection on
 * its provider fields, so marks made through the managers here are seen by the screens. It also
 * clears the progress tables and sign-in between tests, and fetches a tab and signs in through the
 * app's network clients. Finally it writes the tracker service record, records a short practice
 * session, and pumps the main looper while waiting for background results. reset must come first
 * in every test because the database helper persists across tests.
 */
package com.raldara.ui.activity.tabtracker;

import android.os.Looper;

import com.raldara.billing.UgService;
import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.database.ormlite.OrmDatabaseHelper;
import com.raldara.entity.SessionDbItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressSyncManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.inject.Provider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the tracker tests: the app's own singletons as its Dagger component provides them, a tab
 * from the API stand-in, sign-in, the tracker service the server grants after a verified purchase,
 * a recorded practice session, and waiting for the managers' background requests.
 */
public final class ProgressTestSupport {

    private ProgressTestSupport() {
    }

    /** The object behind one of the app component's providers, e.g. "provideProgressSyncManagerProvider". */
    @SuppressWarnings("unchecked")
    private static <T> T provided(String providerField) {
        try {
            Object component = HostApplication.getComponent();
            // getDeclaredField sees only fields declared on the component's own class, so the name
            // must match that class's field exactly. A wrong name surfaces as an AssertionError.
            Field field = component.getClass().getDeclaredField(providerField);
            field.setAccessible(true);
            // get on the provider yields the object the component would inject.
            return ((Provider<T>) field.get(component)).get();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Empties the progress tables: the app's database helper outlives one test (ORMLite keeps it
     * for the process), so each test starts from an empty record.
     */
    public static void reset() {
        OrmDatabaseHelper db = HelperFactory.getHelper();
        // Every progress table and the service table are emptied, so a tracker grant from an
        // earlier test is gone too.
        db.getSessionDAO().removeAll();
        db.getLearningTabsDAO().removeAll();
        db.getCanPlayTabsDao().removeAll();
        db.getPlayLaterTabsDao().removeAll();
        db.getCanPlayChordsDao().removeAll();
        db.getTechniquesDAO().removeAll();
        db.getVideoDAO().removeAll();
        db.getUgServiceDAO().removeAll();
        // Sign-in state also carries across tests, so it is cleared with the tables.
        AccountUtils.setUserSigned(false);
    }

    public static IProgressTabCanPlayManager canPlayManager() {
        return provided("provideProgressTabManagerProvider");
    }

    public static IProgressChordsManager chordsManager() {
        return provided("provideProgressChordsManagerProvider");
    }

    public static IProgressTechniquesManager techniquesManager() {
        return provided("provideProgressTechniquesManagerProvider");
    }

    public static IProgressVideoManager videoManager() {
        return provided("provideProgressVideoManagerProvider");
    }

    public static IProgressSyncManager syncManager() {
        return provided("provideProgressSyncManagerProvider");
    }

    /** Signs in with the app's auth client, against the API stand-in. */
    public static void signIn(String name, String password) {
        AuthNetworkClient auth = provided("provideAuthNetworkClientProvider");
        // The callbacks do nothing. Success is read back from AccountUtils right after the call,
        // so the login must have taken effect by the time requestLogin returns.
        auth.requestLogin(name, password, new AuthNetworkClient.AuthCallback() {
            @Override
            public void onResult() {
            }

            @Override
            public void onError(Status status) {
            }
        }, false, false);
        // Fails with the account name if the login did not take effect.
        assertTrue("signed in as " + name, AccountUtils.isUserSigned());
    }

    /**
     * The service list the server answers for an account that bought the tracker. The stand-ins
     * never verify a purchase, so a test writes the server's answer itself.
     */
    public static void grantTracker() {
        // One service row of the tracker type is what the dashboard tests add to keep the screen
        // open. Without it the dashboard finishes.
        HelperFactory.getHelper().getUgServiceDAO().addItem(new UgService(UgService.UG_SERVICE_TRACKER, 0, 1, 0, "progress_m"));
    }

    public static TabDescriptor tab(long id) {
        TabDataNetworkClient client = provided("provideTabDataNetworkClientProvider");
        // A one-element array lets the anonymous callback store the result, since a captured local
        // must be effectively final.
        final TabDescriptor[] result = new TabDescriptor[1];
        client.requestTabDescriptor(id, "public", new TabDataNetworkClient.TabInfoCallback() {
            @Override
            public void onResult(TabDescriptor tabDescriptor) {
                result[0] = tabDescriptor;
            }

            @Override
            public void onError(Status status) {
            }
        }, false, false);
        // As in signIn, the result is read right after the call, so the callback must already have
        // run. Otherwise the assertion fails and names the id.
        assertTrue("tab " + id + " from the API stand-in", result[0] != null);
        return result[0];
    }

    /** A practice session of about two seconds, recorded as the tracker panel records one. */
    public static SessionDbItem practise(TabDescriptor tab) {
        // Start time in seconds since the epoch.
        SessionDbItem session = new SessionDbItem(System.currentTimeMillis() / 1000);
        session.tabId = tab.id;
        session.startSession();
        // Real time must pass between start and pause for the session to gain a duration, and 2100
        // ms gives a little over two seconds.
        sleep(2100);
        session.pauseSession();
        return session;
    }

    /** Runs the main looper until the condition holds (background requests post their results there). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Polls for up to ten seconds of wall time, idling the looper and sleeping 25 ms between
        // checks, and stops early once the condition holds.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(25);
        }
        // One last idle and check after the loop, so a result posted in the final interval still
        // counts before the assertion fails with the given description.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, condition.getAsBoolean());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
