/*
 * Starts activities and returns activity results through one lazily created shared instance. The
 * two intent methods launch from the application context taken from JGNetGlobal, so they need no
 * Activity. The startActivityForResult overloads launch from a caller Activity, and setResult
 * sends a bundle back to the launching activity before finishing the current one.
 */
package com.solreren.uicommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solreren.config.JGNetGlobal;

public class IntentUtils {

    public static IntentUtils instence;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor makes this the only way to get one.
     */
    public static IntentUtils getInstence() {
        if (instence == null) {
            instence = new IntentUtils();
        }
        return instence;
    }

    private IntentUtils() {

    }

    public void intent(Class<?> classes) {
        Context context = JGNetGlobal.getApplicationContext();
        Intent intent = new Intent(context, classes);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as the application context, and throws otherwise.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void intent(Class<?> classes, Bundle bundle) {
        Context context = JGNetGlobal.getApplicationContext();
        Intent intent = new Intent(context, classes);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startActivityForResult(Activity activity, Class<?> classes, int requestCode) {
        // Passes a null bundle, which the four-argument overload checks for and skips when adding
        // extras.
        startActivityForResult(activity, classes, requestCode, null);
    }

    public void startActivityForResult(Activity activity, Class<?> classes, int requestCode, Bundle bundle) {
        Intent intent = new Intent();
        // The intent targets the caller Activity, so the result arrives in that activity's
        // onActivityResult under requestCode.
        intent.setClass(activity, classes);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void setResult(Activity activity, Bundle bundle, int resultCode) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The result must be set before finish() so the launching activity receives resultCode and
        // the bundle extras.
        activity.setResult(resultCode, intent);
        activity.finish();
    }

}
