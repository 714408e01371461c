/*
 * Walks the app's screens in Robolectric, first making sure TestBackend is running. It starts the
 * launcher activity, advances the main looper's clock and records the screen. It then follows the
 * activity that screen started, up to ten screens, and stops early when a screen starts none. For
 * each screen, printTexts walks the view tree depth first to print texts, and the decor view is
 * drawn into a bitmap saved as a PNG.
 */
package com.belreria.toureazy.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of starting the app (README: Start): launches the manifest's launcher activity,
 * lets the splash pass, follows each screen started, prints its visible texts and saves a picture
 * of it under target/screens/. Runs only when asked for with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestBackend.ensureRunning();
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest has no launcher activity; the loop then runs no screen.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File folder = new File("target/screens");
        folder.mkdirs();
        // Ten caps the walk, so screens that keep starting each other can't make the loop run on.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            // The started intent needs an explicit component; that class is loaded and driven
            // through create, start and resume by setup().
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // The main looper's clock moves 2.5 s so delayed posts shorter than that, such as a
            // splash timer, run before the screen is read; a longer delay leaves the same screen
            // in place.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen " + screen + ": " + type.getSimpleName());
            printTexts(root);
            // Width and height are at least 1 because Bitmap.createBitmap rejects a zero size,
            // which a view that hasn't been laid out reports.
            Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The screen number comes first, so the third screen, shown by an activity whose
            // simple name is Main, is saved as 3-Main.png, and the files sort in visit order.
            File file = new File(folder, screen + "-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + file);
            // The intent this activity started, if any; null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private void printTexts(View view) {
        // A view that isn't visible is skipped with its whole subtree, since children of an
        // invisible or gone parent aren't shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts aren't printed, and neither are text views that are clipped away or off
        // screen, for which getGlobalVisibleRect returns false.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
