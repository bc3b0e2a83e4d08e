/*
 * Drives BitmapManager against the Backend rule's /img/ URLs with native graphics, so decoded
 * bitmaps have real sizes. Calls records each callback as text in order, so a whole load can be
 * compared as one string. The tests cover several things in turn. These are the picture shown
 * before loading, how the target size is chosen, error pictures and caller-supplied drawables,
 * loading without a view, sampling from resources and files, and saveImage's file, MediaStore
 * insert and scanner broadcast.
 */
package com.wellanex.howard.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellanex.howard.R;
import com.wellanex.howard.StandIns;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapManagerTest {

    @Rule
    public final StandIns.Backend backend = new StandIns.Backend();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** Records the callbacks in order. */
    static class Calls extends BitmapCallBack {
        final List<String> seen = new ArrayList<>();

        @Override public void onPreLoad() { seen.add("pre"); }
        @Override public void onDoHttp() { seen.add("http"); }
        @Override public void onFailure(Exception e) { seen.add("fail"); }
        @Override public void onSuccess(Bitmap b) { seen.add("ok " + b.getWidth() + "x" + b.getHeight()); }
        /**
         * The two onSuccess forms record differently: size for one, URL for the other. Only load()
         * is seen to call the URL form.
         */
        @Override public void onSuccess(Bitmap b, String url) { seen.add("ok " + url); }
        @Override public void onFinish() { seen.add("finish"); }
    }

    /**
     * Casts to BitmapDrawable, so it only suits views not showing a caller's ColorDrawable.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void displayShowsThePlaceholderThenTheServedPicture() throws Exception {
        ImageView view = new ImageView(activity);
        Calls calls = new Calls();
        BitmapManager.get().display(view, backend.server.url() + "/img/a.png", 60, 40, calls);
        // Before any wait the view already shows a 48-wide picture. The same width returns for a
        // failed load and for the default picture in getSampleBitmap.
        assertEquals(48, shown(view).getWidth());
        StandIns.waitFor(() -> calls.seen.contains("finish"));
        // The served picture is decoded to exactly the requested 60x40.
        assertEquals("[pre, http, ok 60x40, finish]", calls.seen.toString());
        assertEquals(60, shown(view).getWidth());
    }

    @Test
    public void sizesComeFromTheArgumentsElseTheLayoutElseTheScreen() throws Exception {
        Calls calls = new Calls();
        ImageView laidOut = new ImageView(activity);
        laidOut.setLayoutParams(new ViewGroup.LayoutParams(120, 80));
        // A height of 0 makes both sizes come from the layout params: the arguments 60 and 0 with
        // params 120x80 give 120x80.
        BitmapManager.get().display(laidOut, backend.server.url() + "/img/b.png", 60, 0, calls);
        ImageView free = new ImageView(activity);
        // No sizes and no layout params still produce a picture, 240 wide.
        BitmapManager.get().display(free, backend.server.url() + "/img/c.png", calls);
        // Two displays with four callbacks each make eight entries.
        StandIns.waitFor(() -> calls.seen.size() == 8);
        assertEquals(120, shown(laidOut).getWidth());
        assertEquals(240, shown(free).getWidth());
        assertTrue(calls.seen.contains("ok 120x80"));
    }

    @Test
    public void aPictureThatCannotLoadShowsTheErrorPictureAndFails() throws Exception {
        ImageView view = new ImageView(activity);
        Calls calls = new Calls();
        BitmapManager.get().display(view, backend.server.url() + "/img/missing.gif", 60, 40, calls);
        StandIns.waitFor(() -> calls.seen.contains("finish"));
        assertEquals("[pre, http, fail, finish]", calls.seen.toString());
        // The view falls back to the 48-wide picture after the failure.
        assertEquals(48, shown(view).getWidth());
    }

    @Test
    public void theCallersPicturesStandForThePlaceholderAndTheErrorPicture() throws Exception {
        ImageView view = new ImageView(activity);
        Drawable loading = new ColorDrawable(Color.BLUE), failure = new ColorDrawable(Color.RED);
        Calls calls = new Calls();
        String missing = backend.server.url() + "/img/missing.gif";
        BitmapManager.get().display(view, missing, 60, 40, loading, failure, calls);
        // Caller drawables replace the built-in ones: loading at once, failure after the wait.
        assertSame(loading, view.getDrawable());
        StandIns.waitFor(() -> calls.seen.contains("finish"));
        assertSame(failure, view.getDrawable());
        ImageView other = new ImageView(activity);
        BitmapManager.get().displayWithLoadBitmap(other, missing, R.drawable.dot_focused);
        // The resource picture is already showing without a wait, at dot_focused's 16-pixel width.
        assertEquals(16, shown(other).getWidth());
    }

    @Test
    public void loadWithoutAViewCallsBothSuccessFormsThenFinish() throws Exception {
        Calls calls = new Calls();
        String url = backend.server.url() + "/img/d.png";
        BitmapManager.get().load(url, 60, 40, calls);
        StandIns.waitFor(() -> calls.seen.contains("finish"));
        // Without a view there are no pre and http callbacks, and both success forms run before
        // finish.
        assertEquals("[ok 60x40, ok " + url + ", finish]", calls.seen.toString());
        Calls failed = new Calls();
        BitmapManager.get().load(backend.server.url() + "/img/missing.gif", 60, 40, failed);
        StandIns.waitFor(() -> failed.seen.contains("finish"));
        assertEquals("[fail, finish]", failed.seen.toString());
    }

    @Test
    public void sampleBitmapsFromAResourceAndAFileFallBackToTheDefaultPicture() throws Exception {
        // A drawable resource is sampled to the requested 8 pixels; a layout id cannot be decoded
        // and gives the 48-wide default.
        assertEquals(8, BitmapManager.getSampleBitmap(activity, R.drawable.dot_focused, 8, 8).getWidth());
        assertEquals(48, BitmapManager.getSampleBitmap(activity, R.layout.title_bar, 8, 8).getWidth());
        File file = new File(activity.getCacheDir(), "e.png");
        // The served e.png is copied into the cache so the file-path form can read it.
        try (InputStream in = new URL(backend.server.url() + "/img/e.png").openStream()) {
            Files.copy(in, file.toPath());
        }
        assertEquals(60, BitmapManager.getSampleBitmap(activity, file.getPath(), new BitmapParam(60, 40)).getWidth());
        // A null BitmapParam keeps 240 as the width; a path that does not exist gives the 48-wide
        // default, and a null path gives null.
        assertEquals(240, BitmapManager.getSampleBitmap(activity, file.getPath(), null).getWidth());
        assertEquals(48, BitmapManager.getSampleBitmap(activity, file.getPath() + ".none", new BitmapParam(60, 40)).getWidth());
        assertNull(BitmapManager.getSampleBitmap(activity, null, new BitmapParam(60, 40)));
    }

    @Test
    public void saveImageWritesTheFileInsertsItInTheMediaStoreAndToasts() throws Exception {
        // The test creates no pics folder itself before asking saveImage to write inside it.
        File file = new File(activity.getCacheDir(), "pics/saved.jpg");
        BitmapManager.get().saveImage(activity, backend.server.url() + "/img/f.png", file.getPath());
        StandIns.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(file.length() > 0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        Intent scan = shadowOf(activity).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + file.getPath(), scan.getDataString());
    }
}
