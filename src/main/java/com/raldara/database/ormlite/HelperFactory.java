/*
 * Holds one process-wide OrmDatabaseHelper in a static field. getHelper returns null until
 * setHelper has run. releaseHelper hands the helper back to OpenHelperManager and clears the field
 * again.
 */
package com.raldara.database.ormlite;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class HelperFactory {

    private static OrmDatabaseHelper databaseHelper;

    public static OrmDatabaseHelper getHelper() {
        return databaseHelper;
    }

    public static void setHelper(Context context) {
         databaseHelper = OpenHelperManager.getHelper(context, OrmDatabaseHelper.class);
    }

    public static void releaseHelper() {
        OpenHelperManager.releaseHelper();
        databaseHelper = null;
    }

}
