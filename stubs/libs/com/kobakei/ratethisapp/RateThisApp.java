// Stand-in written for this project (not the library): asks once for a store rating
// after installDays days and launchTimes launches, counted in SharedPreferences.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {
    public static class Config {
        final int installDays, launchTimes;
        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }

    private static Config config = new Config(7, 10);

    public static void init(Config c) { config = c; }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    }

    public static void onCreate(Context c) {
        SharedPreferences p = prefs(c);
        SharedPreferences.Editor e = p.edit();
        if (!p.contains("installDate")) e.putLong("installDate", System.currentTimeMillis());
        e.putInt("launchTimes", p.getInt("launchTimes", 0) + 1).apply();
    }

    public static void showRateDialogIfNeeded(final Context c) {
        final SharedPreferences p = prefs(c);
        long days = (System.currentTimeMillis() - p.getLong("installDate", System.currentTimeMillis())) / 86400000L;
        if (p.getBoolean("optOut", false) || days < config.installDays
                || p.getInt("launchTimes", 0) < config.launchTimes) return;
        new AlertDialog.Builder(c).setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", (d, w) -> {
                    p.edit().putBoolean("optOut", true).apply();
                    c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + c.getPackageName())));
                })
                .setNeutralButton("Later", (d, w) -> p.edit().putLong("installDate", System.currentTimeMillis()).putInt("launchTimes", 0).apply())
                .setNegativeButton("No, thanks", (d, w) -> p.edit().putBoolean("optOut", true).apply())
                .show();
    }
}
