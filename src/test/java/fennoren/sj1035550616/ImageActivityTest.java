/*
 * Drives ImageActivity under Robolectric against an ImageSearchServer on port 80 that serves
 * thirteen generated JPEGs named 猫01 to 猫13. setUp writes the images, starts the server and
 * launches a fresh activity, and tearDown stops the server. Tests fill the keyword box and click
 * search through search, then poll with waitUntil, because downloads run on background threads
 * while the main looper only moves when idled. Gallery contents are checked with names, which
 * turns each ImgData's image URL back into a file name.
 */
package fennoren.sj1035550616;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mobwin.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import fennoren.apdate.ImgData;
import imagesearch.ImageSearchServer;

/** The app's jobs, from ImageActivity, against the image-search stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    private File images;
    private ImageSearchServer server;
    private ImageActivity activity;

    @Before
    public void setUp() throws Exception {
        // 13 images: pages of 6, 6 and 1
        images = Files.createTempDirectory("images").toFile();
        for (int i = 1; i <= 13; i++) {
            // Width i makes every file's bytes differ, so a cached or saved copy matches exactly
            // one source image.
            Bitmap bitmap = Bitmap.createBitmap(i, 2, Bitmap.Config.ARGB_8888);
            // Two-digit numbers keep the sorted listing in order and make the keyword 猫1 match
            // only 猫10 to 猫13, never 猫01.
            try (FileOutputStream out = new FileOutputStream(new File(images, String.format("猫%02d.jpg", i)))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        server = new ImageSearchServer(images, 80);
        activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchShowsSearchScreenAndPreparesFolders() throws Exception {
        // A leftover file in the cache folder, which the relaunch below must delete.
        File cached = new File(ImgData.CACHE_DIR, "old.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // Relaunched so that startup runs after the stale file exists.
        activity = Robolectric.buildActivity(ImageActivity.class).setup().get();

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("请输入关键字...", ((EditText) activity.findViewById(R.id.editText1)).getHint().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.Layoutup).getVisibility());
        assertTrue(new File("/mnt/sdcard/JJPoth").isDirectory());
        assertFalse(cached.exists());
    }

    @Test
    public void helpMenuShowsHelpDialog() {
        shadowOf(activity).clickMenuItem(1);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals("帮助！", shadowOf(help).getTitle().toString());
    }

    @Test
    public void searchShowsFirstPageDotsPagingBarAndOneAd() {
        search("猫");
        // Taken right after the click, so it is this search's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());

        Gallery gallery = activity.findViewById(R.id.gallery1);
        assertEquals(Arrays.asList("猫01", "猫02", "猫03", "猫04", "猫05", "猫06"), names(gallery, 6));
        // One dot per image on the page.
        assertEquals(6, ((LinearLayout) activity.findViewById(R.id.LayoutImgd)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Layoutup).getVisibility());
        // The ad appears asynchronously, so its count is polled.
        waitUntil(() -> ads() == 1);

        // Paging away and then searching again must replace the page and reset the label to 1页,
        // and must not add a second ad.
        activity.findViewById(R.id.daow_button).performClick();
        search("猫1");
        waitUntil(() -> names(gallery, 1).equals(Arrays.asList("猫10")));
        assertEquals(1, ads());
        assertEquals("1页", ((TextView) activity.findViewById(R.id.t1)).getText().toString());

        // a search that finds nothing leaves no dots and no paging bar
        search("狗");
        // Read again on every poll, because this search opens its own new progress dialog.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.LayoutImgd)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.Layoutup).getVisibility());
    }

    @Test
    public void searchWithServerDownShowsFailureAlert() {
        // A first successful search leaves a paging bar that the failing search has to remove.
        searchAndWait("猫");
        server.stop();
        search("猫");
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls until some alert newer than the progress dialog is the latest one, which is the
        // failure alert.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);

        assertFalse(progress.isShowing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("获取数据失败"));
        // the earlier results' paging bar is gone with them
        assertEquals(View.GONE, activity.findViewById(R.id.Layoutup).getVisibility());
    }

    @Test
    public void galleryImageIsCachedAndShownAndFailedOneShowsSibai() throws Exception {
        Gallery gallery = searchAndWait("猫");
        ImgData first = (ImgData) gallery.getAdapter().getItem(0);
        waitUntil(() -> first.bitmap != null);

        // The cached file must hold the served bytes unchanged, not a re-encoded bitmap.
        assertArrayEquals(Files.readAllBytes(new File(images, "猫01.jpg").toPath()),
                Files.readAllBytes(new File(first.getFilePath()).toPath()));
        // Lets the gallery redraw after the load so the slot shows the image.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) gallery.getSelectedView().findViewById(R.id.imageView1)).getDrawable());

        // the image server goes away: page 2's first image fails, and shows sibai_back once redrawn
        server.stop();
        // Page 2's images are fetched after the stop, so its item 0 ends with isLoadOk false.
        activity.findViewById(R.id.daow_button).performClick();
        ImgData failed = (ImgData) gallery.getAdapter().getItem(0);
        waitUntil(() -> !failed.isLoadOk);
        // Moving to slot 1 and back, idling each time, rebinds slot 0 after its failure was
        // recorded.
        gallery.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        gallery.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView shown = gallery.getSelectedView().findViewById(R.id.imageView1);
        assertEquals(R.drawable.sibai_back, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void selectedSlotHasTheFilledDot() {
        Gallery gallery = searchAndWait("猫");
        gallery.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout dots = activity.findViewById(R.id.LayoutImgd);
        for (int i = 0; i < dots.getChildCount(); i++) {
            int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            // Only the selected index has shixindian; every other dot must be kongxindian.
            assertEquals(i == 2 ? R.drawable.shixindian : R.drawable.kongxindian, dot);
        }
    }

    @Test
    public void pagingMovesBetweenPagesOfSix() {
        // downloads wait for runAll, so page 1's are still loading when it is left
        PausedExecutorService background = new PausedExecutorService();
        // Background work of the AsyncTasks goes to this executor and runs only when runAll is
        // called.
        ShadowPausedAsyncTask.overrideExecutor(background);
        search("猫");
        // Runs the search; the downloads it starts are queued behind it and stay pending.
        background.runAll();
        // Lets the search result reach the main thread and build page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Gallery gallery = activity.findViewById(R.id.gallery1);
        ImgData first = (ImgData) gallery.getAdapter().getItem(0);
        TextView label = activity.findViewById(R.id.t1);

        // Up on page 1 changes nothing: the label and first item stay put.
        activity.findViewById(R.id.up_button).performClick();
        assertEquals("1页", label.getText().toString());
        assertEquals("猫01", names(gallery, 1).get(0));

        activity.findViewById(R.id.daow_button).performClick();
        assertEquals("2页", label.getText().toString());
        assertEquals(Arrays.asList("猫07", "猫08", "猫09", "猫10", "猫11", "猫12"), names(gallery, 6));

        // back on page 1, its first image loads after all
        activity.findViewById(R.id.up_button).performClick();
        // first is still the page-1 ImgData taken earlier; its bitmap being set shows the pending
        // download completed even though the page was left and reopened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(first.bitmap);
    }

    @Test
    public void longPressSavesImageOfTheShortLastPage() throws Exception {
        Gallery gallery = searchAndWait("猫");
        // Two clicks reach page 3, which holds only 猫13, since 13 = 6 + 6 + 1.
        activity.findViewById(R.id.daow_button).performClick();
        activity.findViewById(R.id.daow_button).performClick();
        assertEquals("猫13", names(gallery, 1).get(0));
        ImgData last = (ImgData) gallery.getAdapter().getItem(0);
        waitUntil(() -> last.bitmap != null);
        // Position 1 is accepted on a page of one image, as the assertion below proves, so the
        // pressed slot is position 1.
        gallery.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gallery.getSelectedItemPosition());
        // Snapshot of the save folder, so only a file made by this press counts.
        List<String> before = Arrays.asList(new File("/mnt/sdcard/JJPoth").list());

        // a finger held on the shown image
        View slot = gallery.getSelectedView();
        long now = SystemClock.uptimeMillis();
        // A down event at the slot's centre with no up, held by the one-second idle below, counts
        // as a long press.
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                slot.getLeft() + slot.getWidth() / 2f, slot.getTop() + slot.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog starts the save.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        byte[] served = Files.readAllBytes(new File(images, "猫13.jpg").toPath());
        // Passes once a new .jpg in the folder has exactly 猫13.jpg's bytes, meaning the saved file
        // is the served image.
        waitUntil(() -> Arrays.stream(new File("/mnt/sdcard/JJPoth").listFiles())
                .anyMatch(f -> !before.contains(f.getName()) && f.getName().endsWith(".jpg") && Arrays.equals(served, read(f))));
    }

    /**
     * Returns right after the click, so callers must wait for the results themselves.
     */
    private void search(String keyword) {
        ((EditText) activity.findViewById(R.id.editText1)).setText(keyword);
        activity.findViewById(R.id.imgbutton_jj).performClick();
    }

    private Gallery searchAndWait(String keyword) {
        search(keyword);
        Gallery gallery = activity.findViewById(R.id.gallery1);
        // The adapter is set only when results arrive; the idle then lets the gallery lay out its
        // slots.
        waitUntil(() -> gallery.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /** The names of the first images of the gallery's page. */
    private static List<String> names(Gallery gallery, int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            String url = ((ImgData) gallery.getAdapter().getItem(i)).getImageUrl();
            names[i] = URLDecoder.decode(url, StandardCharsets.UTF_8).replaceAll(".*/|\\.jpg", "");
        }
        return Arrays.asList(names);
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // A null never equals the served bytes, so a file still being written just fails that
            // poll.
            return null;
        }
    }

    /**
     * Counts the AdView children of relat; repeated searches must leave exactly one.
     */
    private int ads() {
        RelativeLayout relat = activity.findViewById(R.id.relat);
        int ads = 0;
        for (int i = 0; i < relat.getChildCount(); i++) {
            ads += relat.getChildAt(i) instanceof AdView ? 1 : 0;
        }
        return ads;
    }

    /**
     * Up to 500 rounds, each advancing the main looper 10ms and sleeping 10ms of real time, give
     * background threads about five seconds before failing.
     */
    private static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
