/*
 * Application subclass that publishes itself as a static instance and creates the one Volley
 * request queue that the models share.
 */
package com.torvorix.whatsup.Model;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class WhatsUpApp extends Application {

    private RequestQueue requestQueue;

    private static WhatsUpApp instance;

    /**
     * Returns null before onCreate runs, so callers such as MessagesModel.loadData must run after
     * startup.
     */
    public static WhatsUpApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("WhatsUpApp processing");
        instance = this;
        requestQueue = Volley.newRequestQueue(this);
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

}
