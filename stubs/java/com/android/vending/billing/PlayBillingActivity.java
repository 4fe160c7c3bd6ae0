/*
 * Stand-in for the Google Play purchase screen. It shows nothing and answers at once: the user did
 * not pay (RESULT_CANCELED, RESPONSE_CODE 1), unless a test called PlayBilling.setPaid for the
 * product.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PlayBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sku = getIntent().getStringExtra(PlayBilling.EXTRA_SKU);
        Intent data = new Intent();
        if (sku != null && PlayBilling.isPaid(sku)) {
            data.putExtra(PlayBilling.RESPONSE_CODE, PlayBilling.RESULT_OK);
            // Buying twice records two owned entries, while the store answers ITEM_ALREADY_OWNED
            // for an unconsumed item.
            data.putExtra(PlayBilling.INAPP_PURCHASE_DATA, PlayBilling.buy(this, sku, getIntent().getStringExtra(PlayBilling.EXTRA_PAYLOAD)));
            data.putExtra(PlayBilling.INAPP_DATA_SIGNATURE, "");
            setResult(RESULT_OK, data);
        } else {
            data.putExtra(PlayBilling.RESPONSE_CODE, PlayBilling.RESULT_USER_CANCELED);
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
