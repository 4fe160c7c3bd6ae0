/*
 * Accepts the device for the good-phones test when Build.MODEL, or Build.DEVICE if the model is
 * null, starts with an entry of the good_phones array resource, ignoring case.
 */
package com.raldara.rest.api.ab;

import android.content.Context;
import android.os.Build;

import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.tabs.R;

final class AbGoodPhonesManager extends AbTargetManager {

    private static final String AB_TEST_FOR_GOOD_PHONES = "___GOOD_PHONES___";

    AbGoodPhonesManager() {
        super(AB_TEST_FOR_GOOD_PHONES);
    }

    @Override
    boolean applyToTarget(Context context, NewApiNetworkClient newApiClient) {
        String phoneName = Build.MODEL;
        if(phoneName == null){
            phoneName = Build.DEVICE;
        }

        return hasTargetItem(context, R.array.good_phones, phoneName);
    }

}
