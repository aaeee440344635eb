/*
 * Keeps the latest trade-check flags from the server in a copied map. It answers false for any
 * absent key, and for every key before the first sync.
 */
package com.mivalor.fakeplayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MerchantScreenMixinClient {

    private static Map<String, Boolean> serverChecked = Collections.emptyMap();

    public static void onSync(Map<String, Boolean> data) {
        serverChecked = new HashMap<>(data);
    }

    public static boolean isChecked(String key) {
        return serverChecked.getOrDefault(key, false);
    }

}
