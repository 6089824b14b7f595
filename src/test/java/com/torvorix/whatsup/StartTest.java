/*
 * Finds the first screen the way the launcher would: ask the package manager for the launch
 * intent, load the class its component names, and build that activity through the full lifecycle
 * with setup(). It then walks the view tree to gather the texts the screen shows, prints them, and
 * asserts which screen it is and that the expected labels are present.
 */
package com.torvorix.whatsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvorix.whatsup.Model.WhatsUpApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start: Robolectric creates WhatsUpApp from the manifest, then the launcher intent
 * opens the first screen, whose texts are printed. The README's start command runs this test.
 */
public class StartTest extends AppTest {

    @Test
    public void freshInstallShowsLogInRegisterAndVersion() throws Exception {
        assertTrue(context() instanceof WhatsUpApp);
        // Returns null if no activity in the manifest is a launcher entry; getComponent would then
        // throw a NullPointerException.
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage("com.torvorix.whatsup");
        // asSubclass throws ClassCastException if the launcher class is not an Activity, so a
        // wrong manifest entry fails before anything is built.
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(screen, launcher).setup().get();

        List<String> texts = new ArrayList<>();
        collectTexts(first.getWindow().getDecorView(), texts);
        System.out.println("Started " + screen.getSimpleName() + ", showing:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertEquals("RegisterLoginActivity", screen.getSimpleName());
        // The collected list is the failure message, so a failing run shows what the screen
        // actually displayed.
        assertTrue(texts.toString(), texts.contains("Log in") && texts.contains("Register") && texts.contains("v. 6.2.4"));
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false if the view or any ancestor is not visible, so hidden labels are
        // skipped, and empty texts are left out. Children are visited in order after their parent,
        // so texts appear in layout tree order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
