/*
 * Checks that PurchaseDAO stores a subscription's order id, signature and JSON in an encoded form
 * and decodes them on read. It also checks that a row encoded with a different device argument
 * cannot be read back. queryForId, keyed by product id, shows the row as stored, while
 * getByProductId and getAll go through the decoding path.
 */
package com.raldara.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.database.ormlite.dao.PurchaseDAO;
import com.raldara.utils.security.AESObfuscator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseStorageTest {
    private static final String JSON = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.raldara.tabprofree\","
            + "\"productId\":\"com.raldara.tabprofree.1montharn2\",\"purchaseTime\":1,\"purchaseState\":0,"
            + "\"purchaseToken\":\"tok\"}";

    @Test
    public void storedPurchaseIsObfuscatedAndReadBack() throws Exception {
        PurchaseDAO dao = HelperFactory.getHelper().getPurchaseDAO();
        // addItem encodes the fields on the way in, so the raw row read next must differ from the
        // plain values.
        dao.addItem(new Purchase(Purchase.ITEM_TYPE_SUBS, JSON, "sig"));

        Purchase raw = dao.queryForId("com.raldara.tabprofree.1montharn2");
        assertNotEquals("GPA.1", raw.getOrderId());
        assertNotEquals(JSON, raw.getOriginalJson());

        // getByProductId returns the plain values. getSubscriptions counts the purchase because it
        // was created as ITEM_TYPE_SUBS.
        Purchase read = dao.getByProductId("com.raldara.tabprofree.1montharn2");
        assertEquals("GPA.1", read.getOrderId());
        assertEquals("sig", read.getSignature());
        assertEquals(JSON, read.getOriginalJson());
        assertEquals(1, dao.getSubscriptions().size());
    }

    @Test
    public void purchaseWrittenOnAnotherDeviceIsDropped() throws Exception {
        PurchaseDAO dao = HelperFactory.getHelper().getPurchaseDAO();
        // Built like the app's own encoder but with "another-device" as its third argument, so its
        // output does not match what this install decodes.
        AESObfuscator other = new AESObfuscator(Security.SALT, HostApplication.getInstance().getPackageName(), "another-device");
        Purchase foreign = new Purchase(Purchase.ITEM_TYPE_SUBS, JSON, "sig");
        foreign.setOrderId(other.obfuscateString(foreign.getOrderId()));
        foreign.setSignature(other.obfuscateString(foreign.getSignature()));
        foreign.setOriginalJson(other.obfuscateString(foreign.getOriginalJson()));
        // createOrUpdate writes the pre-encoded fields as they are, without the encoding step
        // addItem adds.
        dao.createOrUpdate(foreign);

        // Neither lookup returns the row, so a row that does not decode with this install's key is
        // left out of both results.
        assertNull(dao.getByProductId("com.raldara.tabprofree.1montharn2"));
        assertEquals(0, dao.getAll().size());
    }
}
