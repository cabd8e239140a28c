/*
 * Prepares storage and permissions, finds the activity this package registers for the launcher
 * intent, builds and sets it up with that intent, and prints the application class, the screen
 * class and a walk of the content view; nothing is asserted. print shows visible TextViews and
 * ImageViews with their id, text and size, and skips hidden views together with their children.
 */
package com.telvinix.online.document.scanner.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's example, not a test: as the device would, it mounts external storage,
 * grants the permissions and starts the application and its launcher activity, then prints what
 * the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        Host.mountStorage();
        Host.grantPermissions();
        Application application = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        // Takes the first match; with no launcher activity registered, get(0) throws.
        ResolveInfo info = application.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();

        System.out.println("Application " + application.getClass().getSimpleName() + " started; screen "
                + activity.getClass().getSimpleName() + " shows:");
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // Returning here also leaves out every child of an invisible or gone view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getResourceEntryName gives the bare name, such as btn_start, without package or type.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Buttons extend TextView, so they print with their text.
        if (view instanceof TextView || view instanceof ImageView) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text
                    + " " + view.getWidth() + "x" + view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the parent's indent, so the output is flat.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
