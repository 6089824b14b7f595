package com.torvorix.whatsup.View;

import org.json.JSONObject;

/**
 * Every class that uses this interface to fetch data
 * should provide this call back with the method.
 * */

public interface DataCallback {
    /**
     * Called with the fetched data as a JSON object.
     */
    void onSuccess(JSONObject result);
}
