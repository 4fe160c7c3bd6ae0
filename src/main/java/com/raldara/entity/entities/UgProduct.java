/*
 * Parses a JSON array string into a list of UgProduct objects, each keeping only the product_id
 * string of one array element. parseUgProducts walks the array in order and passes each element to
 * parseUgProduct.
 */
package com.raldara.entity.entities;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UgProduct {
    private final String mProductId;

    private UgProduct(final String productId) {
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }

    public static List<UgProduct> parseUgProducts(@NonNull final String json) throws JSONException {
        final JSONArray jsonArray = new JSONArray(json);

        final List<UgProduct> ugProducts = new ArrayList<>();

        for (int i = 0, length = jsonArray.length(); i < length; i++) {
            ugProducts.add(parseUgProduct(jsonArray.getJSONObject(i)));
        }

        return ugProducts;
    }

    private static UgProduct parseUgProduct(final JSONObject jsonObject) throws JSONException {
        // getString throws JSONException if product_id is absent, which aborts the whole list
        // parse.
        return new UgProduct(jsonObject.getString("product_id"));
    }
}
