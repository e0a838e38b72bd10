/*
 * Runs the game's activity by hand from the command line. play adds a Google account, launches
 * UnityPlayerNativeActivity through the manifest's launcher intent, and then calls each entry of
 * the "calls" system property as a public static method, through reflection. After each call it
 * idles the main looper and prints every started activity, the title of a showing dialog and
 * whether the activity is finishing, with ShadowLog echoed to standard output. GameServicesTest
 * and UnityPlayerNativeActivityTest reuse addGoogleAccount and launch.
 */
package com.garnodex.turretdefense;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start. Android's part: it launches the game's activity from the manifest's launcher
 * intent on a phone with one Google account. The Unity scripts' part: they call the activity's
 * public static methods by name, as AndroidJavaClass.CallStatic does. Run as
 * mvn -q test -Dtest=Play -Dcalls="ShowLeaderboard SURVIVAL_TIME; onShareButtonClick; exitGame"
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    /**
     * An account of type "com.google" is the kind the sign-in chooser asks for, so with it
     * present, launch signs in without a chooser.
     */
    static void addGoogleAccount() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("player@gmail.com", "com.google"));
    }

    /** Launches the activity as Android does: created, started and resumed. */
    static ActivityController<UnityPlayerNativeActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent gives the activity the same intent as a start from the home screen;
        // it is null when the manifest declares no launcher activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(UnityPlayerNativeActivity.class, launcher).setup();
    }

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        addGoogleAccount();
        UnityPlayerNativeActivity activity = launch().get();
        // Calls are split on ";" and their words on runs of spaces, so "ShowLeaderboard
        // SURVIVAL_TIME; exitGame" gives ["ShowLeaderboard", "SURVIVAL_TIME"] and then
        // ["exitGame"].
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split(" +");
            // A blank entry, such as the empty default, splits to [""] and is skipped.
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + call.trim());
            // Arguments arrive as strings, so the method is found only by its name and the number
            // of words after it.
            Method method = find(words[0], words.length - 1);
            Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++) {
                // Long parameters are parsed, so "PostLeaderboardScore SURVIVAL_TIME 300" passes
                // ("SURVIVAL_TIME", 300L); text that is not a number throws NumberFormatException.
                args[i] = method.getParameterTypes()[i] == long.class ? (Object) Long.valueOf(words[i + 1]) : words[i + 1];
            }
            // The receiver is null because only static methods are found.
            method.invoke(null, args);
            // Runs the posted work, such as ad answers and dialogs, before the results are
            // printed.
            shadowOf(Looper.getMainLooper()).idle();
            // Takes started activities off the queue one at a time until it is empty, so each one
            // is printed once.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + describe(started));
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle());
            }
            System.out.println("finishing: " + activity.isFinishing());
        }
    }

    static Method find(String name, int argCount) {
        // getMethods also returns inherited public methods; when nothing matches, the loop ends in
        // IllegalArgumentException.
        for (Method method : UnityPlayerNativeActivity.class.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == argCount) {
                return method;
            }
        }
        throw new IllegalArgumentException("no public static " + name + " with " + argCount + " arguments");
    }

    static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getAction() + " " + intent.getData());
        Bundle extras = intent.getExtras();
        // Keys are printed in the Bundle's order; a nested Intent, such as a chooser's
        // EXTRA_INTENT, is described recursively and indented one more level.
        for (String key : extras == null ? new java.util.TreeSet<String>() : extras.keySet()) {
            Object value = extras.get(key);
            text.append("\n  ").append(key).append(": ").append(value instanceof Intent ? describe((Intent) value).replace("\n", "\n  ") : value);
        }
        return text.toString();
    }
}
