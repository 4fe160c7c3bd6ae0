package com.raldara.database.ormlite.dao;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.billing.Purchase;
import com.raldara.billing.Security;
import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.utils.AppUtils;
import com.raldara.utils.security.AESObfuscator;
import com.raldara.utils.security.Obfuscator;
import com.raldara.utils.security.ValidationException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PurchaseDAO extends BaseDaoImpl<Purchase, String> {

    /**
     * Set once in the constructor. Both directions of the conversion use this one instance.
     */
    private Obfuscator obfuscator;


    //============================================================================================================
    // Constructor / Lifecycle / etc.
    //============================================================================================================

    public PurchaseDAO(ConnectionSource connectionSource, Class<Purchase> dataClass) throws SQLException {
        super(connectionSource, dataClass);
        // The package name and device id come from the application instance, so the application
        // must exist before this DAO is built.
        String packageName = HostApplication.getInstance().getPackageName();
        String deviceId = AppUtils.getDeviceId(HostApplication.getInstance());
        obfuscator = new AESObfuscator(Security.SALT, packageName, deviceId);
    }


    //============================================================================================================
    // Public API
    //============================================================================================================

    public Purchase getByProductId(String product_id) {
        Purchase purchase = null;
        try {
            PreparedQuery<Purchase> preparedQuery;
            QueryBuilder<Purchase, String> queryBuilder = queryBuilder();
            // Matches on the product_id column and keeps only the first row found.
            queryBuilder.where()
                    .eq("product_id", product_id);
            preparedQuery = queryBuilder.prepare();
            purchase = queryForFirst(preparedQuery);
            if (purchase != null) {
                try {
                    // The stored fields are decoded in place on the returned object. A
                    // ValidationException drops the purchase and null is returned.
                    unObfuscateData(purchase);
                    return purchase;
                } catch (ValidationException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    public List<Purchase> getSubscriptions() {
        List<Purchase> purchases = null;
        try {
            PreparedQuery<Purchase> preparedQuery;
            QueryBuilder<Purchase, String> queryBuilder = queryBuilder();
            // Only rows whose type column is "subs" are selected.
            queryBuilder.where()
                    .eq("type", "subs");
            preparedQuery = queryBuilder.prepare();
            purchases = query(preparedQuery);
            if (purchases != null && purchases.size() > 0) {
                // If decoding fails for any row, the whole list is discarded and an empty list is
                // returned, even though earlier rows were already decoded.
                try {
                    for (Purchase purchase : purchases) {
                        unObfuscateData(purchase);
                    }
                    return purchases;
                } catch (ValidationException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return new ArrayList<Purchase>();
    }

    public List<Purchase> getInApps() {
        List<Purchase> purchases = null;
        try {
            PreparedQuery<Purchase> preparedQuery;
            QueryBuilder<Purchase, String> queryBuilder = queryBuilder();
            // Only rows of type "inapp" are selected, with the same all-or-nothing decoding as
            // getSubscriptions.
            queryBuilder.where()
                    .eq("type", "inapp");
            preparedQuery = queryBuilder.prepare();
            purchases = query(preparedQuery);
            if (purchases != null && purchases.size() > 0) {
                try {
                    for (Purchase purchase : purchases) {
                        unObfuscateData(purchase);
                    }
                    return purchases;
                } catch (ValidationException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return new ArrayList<Purchase>();
    }

    public List<Purchase> getAll() {
        List<Purchase> purchases = null;
        try {
            // An empty table and a failed query both give an empty list.
            purchases = queryForAll();
            if (purchases != null && purchases.size() > 0) {
                try {
                    for (Purchase purchase : purchases) {
                        unObfuscateData(purchase);
                    }
                    return purchases;
                } catch (ValidationException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return new ArrayList<Purchase>();
    }

    public boolean addItem(Purchase purchase) {
        // The caller's object keeps its plain values; createOrUpdateData writes a converted copy.
        return createOrUpdateData(purchase);
    }

    public boolean removeItem(String product_id) {
        try {
            DeleteBuilder<Purchase, String> deleteBuilder = deleteBuilder();
            Where<Purchase, String> where = deleteBuilder.where();
            where.idEq(product_id);
            // Deletes by primary key. The table is flagged only when a row was removed, so an
            // unknown id returns false.
            if (deleteBuilder.delete() > 0) {
                HelperFactory.getHelper().setTableUpdated(Purchase.class);
                return true;
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    public boolean removeAll() {
        try {
            // Clears all purchases and flags the table even if it was already empty.
            TableUtils.clearTable(getConnectionSource(), Purchase.class);
            HelperFactory.getHelper().setTableUpdated(Purchase.class);
            return true;
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }


    //============================================================================================================
    // Private API
    //============================================================================================================

    // use this method in all methods rather than inserting data directly
    private boolean createOrUpdateData(Purchase data) {

        try {
            // The converted object is what reaches the database, not the one passed in.
            Dao.CreateOrUpdateStatus status = createOrUpdate(obfuscateData(data));
            if (status != null && status.getNumLinesChanged() > 0) {
                // Unlike the tab DAOs, both inserts and updates flag the table here.
                HelperFactory.getHelper().setTableUpdated(Purchase.class);
                return true;
            }
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    private Purchase obfuscateData(Purchase purchase) {
        // The setters below run on the new Purchase, so this method does not change the argument's
        // fields.
        Purchase copy = new Purchase(purchase);
        copy.setOrderId(obfuscator.obfuscateString(copy.getOrderId()));
        copy.setSignature(obfuscator.obfuscateString(copy.getSignature()));
        copy.setOriginalJson(obfuscator.obfuscateString(copy.getOriginalJson()));
        return copy;
    }

    private void unObfuscateData(Purchase purchase) throws ValidationException {
        // Empty or null fields are left as they are. Any other value must decode, or a
        // ValidationException reaches the caller, possibly after earlier fields were already
        // replaced.
        if (!TextUtils.isEmpty(purchase.getOrderId())) {
            purchase.setOrderId(obfuscator.unobfuscateString(purchase.getOrderId()));
        }
        if (!TextUtils.isEmpty(purchase.getSignature())) {
            purchase.setSignature(obfuscator.unobfuscateString(purchase.getSignature()));
        }
        if (!TextUtils.isEmpty(purchase.getOriginalJson())) {
            purchase.setOriginalJson(obfuscator.unobfuscateString(purchase.getOriginalJson()));
        }
    }
}
