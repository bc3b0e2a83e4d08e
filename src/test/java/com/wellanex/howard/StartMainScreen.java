/*
 * Runs MainActivity under Robolectric's native graphics against the backend and MiFi servers that
 * StandIns starts and points Constant's hosts at. It waits until the banner pager and the list
 * have children and every image request has ended, then draws the decor view into a bitmap, saves
 * it as main-screen.png and prints the visible texts. imagesDone and printTexts both walk the view
 * tree depth-first. The servers stop in the finally block, so a failed wait still frees their
 * ports.
 */
package com.wellanex.howard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.wellanex.howard.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.BackendServer;
import standin.MifiServer;

/** The start (README): MainActivity against the stand-ins; writes main-screen.png beside test-classes, prints the texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMainScreen {

    @Test
    public void start() throws Exception {
        BackendServer backend = StandIns.backend();
        MifiServer mifi = StandIns.mifi();
        try {
            System.out.println("backend " + backend.url() + ", MiFi device " + mifi.url());
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            View root = activity.getWindow().getDecorView();
            ViewPager banner = (ViewPager) activity.findViewById(R.id.myvp);
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.will_open_list);
            // waitFor idles the main looper on each pass, so the replies that OkHttp's threads
            // post reach the views; drawing any earlier would capture an empty pager or list.
            StandIns.waitFor(() -> banner.getChildCount() > 0 && list.getChildCount() > 0 && imagesDone(root));
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // robolectric.properties is looked up on the test classpath; the first getParentFile
            // gives its directory and the second steps one level above it, where the PNG is
            // written.
            File png = new File(new File(ClassLoader.getSystemResource("robolectric.properties").toURI())
                    .getParentFile().getParentFile(), "main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png);
            printTexts(root);
        } finally {
            mifi.stop();
            backend.stop();
        }
    }

    /** Every picture Glide was asked for has arrived (or failed). */
    private static boolean imagesDone(View v) {
        // The request is read from the view's tag; an ImageView with any other tag or none counts
        // as done.
        if (v instanceof ImageView && v.getTag() instanceof Request) {
            Request r = (Request) v.getTag();
            return r.isComplete() || r.isFailed();
        }
        // Stops at the first unfinished descendant; a leaf that is neither an ImageView with a
        // request nor a group counts as done.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (!imagesDone(((ViewGroup) v).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void printTexts(View v) {
        // isShown drops texts under hidden ancestors, and empty TextViews print nothing.
        if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) {
            System.out.println(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
