/*
 * Starts the app's shared services and keeps app-wide state. onCreate publishes the instance, sets
 * the ORMLite helper, builds the Dagger component from AppModule and injects this object's fields
 * before analytics starts, so getInstance and getComponent return null until it has run. The
 * selection fields live only in memory and are lost with the process. Each build's subclass
 * supplies version, store link, server name and build type through the abstract methods.
 */
package com.raldara.core;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.raldara.analytics.base.AnalyticsEventsCreator;
import com.raldara.bus.BusProvider;
import com.raldara.dagger2.component.AppComponent;
import com.raldara.dagger2.component.DaggerAppComponent;
import com.raldara.dagger2.module.AppModule;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.feedback.DefaultFeedbackManager;
import com.raldara.manager.feedback.IFeedbackManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.ab.AbTestNetworkClient;
import com.raldara.rest.parser.CommandErrorInfo;
import com.raldara.tabs.BuildConfig;
import com.raldara.tabs.R;

import javax.inject.Inject;

/**
 * The app-wide singleton: builds the Dagger graph, holds the shared selection state and answers
 * the flavour questions that each build's subclass fixes.
 */
public abstract class HostApplication extends Application {

    /**
     * Debug builds talk to the A/B testing sandbox and release builds to production; the choice is
     * fixed once when the class loads.
     */
    public static final AbTestNetworkClient.Environment AB_ENV = BuildConfig.DEBUG
            ? AbTestNetworkClient.Environment.SANDBOX : AbTestNetworkClient.Environment.PRODUCTION;

    /**
     * Both static fields are set only in onCreate and stay null before it, so code running earlier
     * must not rely on them.
     */
    private static HostApplication instance;
    private static AppComponent component;

    /**
     * The injected fields are public so the component's members injector can assign them; they
     * stay null until onCreate calls inject.
     */
    @Inject
    public LruCache picassoCache;
    @Inject
    public Picasso picasso;
    @Inject
    public AnalyticsEventsCreator analytics;
    @Inject
    public BusProvider busProvider;
    @Inject
    public CollectionsManager collectionsManager;

    /**
     * Held in memory only; selectedPlaylist and newsIdFromPush default to 0 and nothing here
     * persists them.
     */
    private TabDescriptor selectedTabDescriptor;
    private long selectedPlaylist;
    private long newsIdFromPush;

    public static HostApplication getInstance() {
        return instance;
    }

    public static AppComponent getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HelperFactory.setHelper(this);
        component = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
        component.inject(this);
        // analytics is null until component.inject above fills it, so init has to come after the
        // injection.
        analytics.init(this);
    }

    @Override
    public void onTerminate() {
        // Releases the ORMLite helper set in onCreate; Android calls onTerminate only in emulated
        // process environments, not on devices.
        HelperFactory.releaseHelper();
        super.onTerminate();
    }

    public abstract String getCurrentAppVersionName();

    public abstract int getCurrentAppVersionCode();

    public abstract boolean isTabProApp();

    public abstract boolean isUGTApp();

    public abstract boolean isUGTCApp();

    public abstract String getMarketLink();

    public abstract String getServerName();

    public abstract boolean isDebugBuild();

    public TabDescriptor getSelectedTabDescriptor() {
        return selectedTabDescriptor;
    }

    public void setSelectedTabDescriptor(TabDescriptor selectedTabDescriptor) {
        this.selectedTabDescriptor = selectedTabDescriptor;
    }

    public long getSelectedPlaylist() {
        return selectedPlaylist;
    }

    public void setSelectedPlaylist(long selectedPlaylist) {
        this.selectedPlaylist = selectedPlaylist;
    }

    public long getNewsIdFromPush() {
        return newsIdFromPush;
    }

    public void setNewsIdFromPush(long newsIdFromPush) {
        this.newsIdFromPush = newsIdFromPush;
    }

    /**
     * Signs the user out and drops the data kept for that user's account.
     */
    public void clearAllSavedData() {
        AccountUtils.clearUserData();
        // With no helper the database tables are left alone, but the user data in AccountUtils and
        // the selected playlist are still cleared.
        if (HelperFactory.getHelper() != null) {
            HelperFactory.getHelper().getFavoriteTabsDAO().removeAll();
            HelperFactory.getHelper().getPersonalTabsDAO().removeAll();
            HelperFactory.getHelper().getPlaylistDAO().removeAll();
            HelperFactory.getHelper().getPlaylistTabsDAO().removeAll();
        }
        // 0 is the same value the field holds before any playlist has been selected.
        selectedPlaylist = 0;
    }

    /**
     * The badges are the posted notifications of this app.
     */
    public void clearBadges() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, in which case nothing is cancelled.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Maps the flag to the source string: true sends "rating", false sends "app".
     */
    public void showUserVoice(Context context, boolean fromRating) {
        showUserVoice(context, fromRating ? "rating" : "app");
    }

    /**
     * Opens the contact form; the message goes to the feedback server with where it was sent from.
     */
    public void showUserVoice(Context context, String source) {
        // The dialog is built in code: an email field prefilled from AccountUtils.getEmail and a
        // message field, stacked vertically.
        final EditText email = new EditText(context);
        email.setId(R.id.feedback_email);
        email.setHint(R.string.feedback_email_hint);
        email.setText(AccountUtils.getEmail());
        final EditText message = new EditText(context);
        message.setId(R.id.feedback_message);
        message.setHint(R.string.feedback_message_hint);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(email);
        layout.addView(message);
        new AlertDialog.Builder(context)
                .setTitle(R.string.contact_support)
                .setView(layout)
                .setPositiveButton(R.string.send, (dialog, which) -> {
                    // An empty message only shows the hint as a toast; because AlertDialog buttons
                    // dismiss the dialog after their listener runs, the dialog still closes and
                    // nothing is sent.
                    if (TextUtils.isEmpty(message.getText())) {
                        Toast.makeText(context, R.string.feedback_message_hint, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Each send creates its own DefaultFeedbackManager with the application as
                    // context, separate from the one ManagerModule provides.
                    DefaultFeedbackManager feedbackManager = new DefaultFeedbackManager(this);
                    feedbackManager.registerSendFeedbackListener(new IFeedbackManager.OnSendFeedbackListener() {
                        @Override
                        public void onStartSendFeedback(IFeedbackManager manager) {
                        }

                        @Override
                        public void onSendFeedbackSuccess(IFeedbackManager manager) {
                            // Result toasts use the application context rather than the context
                            // the dialog was opened with, which may belong to a screen that has
                            // since closed.
                            Toast.makeText(HostApplication.this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSendFeedbackError(IFeedbackManager manager, CommandErrorInfo errorInfo) {
                            Toast.makeText(HostApplication.this, R.string.feedback_not_sent, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Sends the source together with the email and message as typed; the email may
                    // be empty, since only the message is checked.
                    feedbackManager.sendFeedbackAsync(source, email.getText().toString(), message.getText().toString(), "");
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
