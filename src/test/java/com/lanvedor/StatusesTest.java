/*
 * Robolectric tests of ActivityBase's lists, run against files written into the real status and
 * save folders. They cover the image and video status pages, their viewers, the tabs, the storage
 * permission request and the downloads page. Each flow ticks rows, presses a strip button, and
 * then checks files on disk, toasts and started intents. The tests idle between flows so the work
 * posted by one action runs before new rows are ticked. Both status list tests end with
 * saveGoneStatus, which ticks a row, deletes its file and expects the save to show no toast.
 */
package com.lanvedor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.karumi.dexter.DexterActivity;
import com.lanvedor.activity.ActivityBase;
import com.lanvedor.fragment.FragmentImage;
import com.lanvedor.fragment.FragmentImageSleder;
import com.lanvedor.fragment.FragmentVideo;
import com.lanvedor.fragment.FragmentView;
import com.lanvedor.fragment.Fragment_download_status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatusesTest extends AppTest {

    /** Taps the view with this id (the row itself in the downloads) in each of these rows. */
    private void tick(GridView grid, int id, int... positions) {
        for (int position : positions) {
            // position is a child index, which matches the list position only while the grid is
            // scrolled to its top; idling after each tap lets the click's posted work finish.
            grid.getChildAt(position).findViewById(id).performClick();
            idle();
        }
    }

    private ArrayList<Uri> sharedUris() {
        // Reads and removes the next start, so it must come right after the share click, before
        // anything else is started.
        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        return shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    private static void pullToRefresh(View refresh) {
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly instead of simulating a pull, so the field name must match the library.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }

    /** A status gone before it is saved, from the first row of this page, is not reported as saved. */
    private void saveGoneStatus(ActivityBase base, Class<? extends Fragment> page, GridView grid) {
        idle();
        // Counting toasts before and after proves that no toast was shown, even when an earlier
        // toast is still the latest.
        int toasts = ShadowToast.shownToastCount();
        tick(grid, R.id.img_checked, 0);
        // The ticked row's file is gone when save runs, so there is nothing to copy.
        for (File file : statuses.listFiles()) file.delete();
        find(base, page, R.id.img_download).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void imagesAreSavedSharedDeletedAndRefreshed() throws Exception {
        write(statuses, "a.jpg");
        write(statuses, "b.gif");
        write(statuses, "c.mp4");
        ActivityBase base = openBase(R.id.relative_whatsapp);
        GridView grid = find(base, FragmentImage.class, R.id.list_status);
        // Only the two pictures are listed, because c.mp4 belongs to the video page.
        assertEquals(2, grid.getAdapter().getCount());

        tick(grid, R.id.img_checked, 0, 1);
        // Ticking any row shows the strip with the save, share and delete buttons.
        assertEquals(View.VISIBLE, find(base, FragmentImage.class, R.id.layout_strip).getVisibility());
        find(base, FragmentImage.class, R.id.img_download).performClick();
        // Saved copies keep their file names in the save folder.
        assertTrue(new File(saved, "a.jpg").exists() && new File(saved, "b.gif").exists());
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());

        idle();
        // The rows are ticked again: had the save left them ticked, these taps would untick them
        // and nothing would be shared.
        tick(grid, R.id.img_checked, 0, 1);
        find(base, FragmentImage.class, R.id.img_share).performClick();
        assertEquals(2, sharedUris().size());

        idle();
        tick(grid, R.id.img_checked, 0);
        find(base, FragmentImage.class, R.id.img_delete).performClick();
        // One row was ticked, so one of the two files is gone and the list shrinks from 2 rows to
        // 1.
        assertFalse(new File(statuses, "a.jpg").exists() && new File(statuses, "b.gif").exists());
        assertEquals(1, grid.getAdapter().getCount());

        write(statuses, "d.jpg");
        pullToRefresh(find(base, FragmentImage.class, R.id.refresh));
        // d.jpg shows only after the refresh, giving 1 + 1 = 2 rows.
        assertEquals(2, grid.getAdapter().getCount());
        saveGoneStatus(base, FragmentImage.class, grid);
    }

    @Test
    public void imageViewerSavesAndSharesThePictureShown() throws Exception {
        write(statuses, "a.jpg");
        write(statuses, "b.jpg");
        ActivityBase base = openBase(R.id.relative_whatsapp);
        GridView grid = find(base, FragmentImage.class, R.id.list_status);
        // Tapping a row's picture opens the viewer on that row.
        grid.getChildAt(1).findViewById(R.id.img_status).performClick();
        idle();
        assertEquals(View.VISIBLE, base.findViewById(R.id.frame_layout).getVisibility());
        // While the viewer is open its frame shows and the pager is hidden.
        assertEquals(View.INVISIBLE, base.findViewById(R.id.pager).getVisibility());
        // base.list holds the listed statuses in grid order, so entry 1 is the picture that was
        // tapped.
        File shown = base.list.get(1).getFile();
        assertEquals(1, ((ViewPager) find(base, FragmentImageSleder.class, R.id.img_slide_pager)).getCurrentItem());

        find(base, FragmentImageSleder.class, R.id.img_download).performClick();
        assertTrue(new File(saved, shown.getName()).exists());
        assertEquals(1, ShadowToast.shownToastCount());
        // The first save copied the file and showed one toast; once the file is deleted, a second
        // save shows none.
        shown.delete();
        find(base, FragmentImageSleder.class, R.id.img_download).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        find(base, FragmentImageSleder.class, R.id.img_share).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share still sends the file's URI after the file is deleted.
        assertEquals(Uri.fromFile(shown), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        find(base, FragmentImageSleder.class, R.id.img_back).performClick();
        // Closing the viewer hides its frame as GONE, not INVISIBLE, and shows the pager again.
        assertEquals(View.GONE, base.findViewById(R.id.frame_layout).getVisibility());
        assertEquals(View.VISIBLE, base.findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void videosAreSavedSharedAndDeleted() throws Exception {
        write(statuses, "a.mp4");
        write(statuses, "b.mp4");
        write(statuses, "c.jpg");
        ActivityBase base = openBase(R.id.relative_whatsapp);
        GridView grid = find(base, FragmentVideo.class, R.id.gridview_video);
        // Only the two videos are listed, because c.jpg belongs to the image page.
        assertEquals(2, grid.getAdapter().getCount());

        tick(grid, R.id.img_checked, 0, 1);
        find(base, FragmentVideo.class, R.id.img_download).performClick();
        assertEquals(2, saved.list().length);
        assertEquals("Video Saved", ShadowToast.getTextOfLatestToast());

        idle();
        tick(grid, R.id.img_checked, 1);
        find(base, FragmentVideo.class, R.id.img_share).performClick();
        // peek reads the share intent without removing it, so sharedUris can still read it next.
        assertEquals("video/mp4", shadowOf(app).peekNextStartedActivity().getType());
        assertEquals(1, sharedUris().size());

        idle();
        tick(grid, R.id.img_checked, 0, 1);
        find(base, FragmentVideo.class, R.id.img_delete).performClick();
        // Both videos are deleted and c.jpg stays, so the folder holds one file and the video grid
        // is empty.
        assertEquals(1, statuses.list().length);
        assertEquals(0, grid.getAdapter().getCount());

        write(statuses, "d.mp4");
        pullToRefresh(find(base, FragmentVideo.class, R.id.refresh));
        assertEquals(1, grid.getAdapter().getCount());
        saveGoneStatus(base, FragmentVideo.class, grid);
    }

    @Test
    public void videoViewerPlaysSavesAndCloses() throws Exception {
        // Eighteen videos give the grid enough rows to scroll past its first ones.
        for (int i = 0; i < 18; i++) write(statuses, i + ".mp4");
        ActivityBase base = openBase(R.id.relative_whatsapp);
        GridView grid = find(base, FragmentVideo.class, R.id.gridview_video);
        // Scrolling binds new rows; the one tapped then is not the row bound last.
        grid.scrollListBy(120);
        idle();
        // After the scroll, child 0 is the first visible row, not list position 0.
        grid.getChildAt(0).findViewById(R.id.img_play).performClick();
        idle();

        // The viewer's own play button starts the video view, which then shows.
        find(base, FragmentView.class, R.id.img_play).performClick();
        VideoView player = find(base, FragmentView.class, R.id.video_play);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        find(base, FragmentView.class, R.id.img_download).performClick();
        assertEquals(1, saved.list().length);
        assertEquals(1, ShadowToast.shownToastCount());
        for (File file : statuses.listFiles()) file.delete();
        // With every status deleted, a second save finds no file and shows no toast.
        find(base, FragmentView.class, R.id.img_download).performClick();
        assertEquals(1, ShadowToast.shownToastCount());

        // With a viewer open, back closes the viewer instead of the activity: playback stops and
        // the frame is hidden.
        base.onBackPressed();
        idle();
        assertFalse(base.isFinishing());
        assertEquals(ShadowVideoView.STOP, shadowOf(player).getCurrentVideoState());
        assertEquals(View.GONE, base.findViewById(R.id.frame_layout).getVisibility());
        // Every grid row is visible again once the viewer closes.
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(View.VISIBLE, grid.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void tabsFollowTheSelectionAndBackCloses() {
        ActivityBase base = openBase(R.id.relative_whatsapp);
        TabLayout tabs = base.findViewById(R.id.tablayout);
        // Tab icons follow the selection: the selected tab uses its _press drawable and the others
        // their _normal one.
        assertEquals(R.drawable.downloader_press, shadowOf(tabs.getTabAt(0).getIcon()).getCreatedFromResId());

        tabs.getTabAt(1).select();
        // Selecting tab 1 moves the pager to page 1.
        assertEquals(1, ((ViewPager) base.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(R.drawable.saved_press, shadowOf(tabs.getTabAt(1).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.downloader_normal, shadowOf(tabs.getTabAt(0).getIcon()).getCreatedFromResId());

        base.onBackPressed();
        // With no viewer open, back finishes ActivityBase.
        assertTrue(base.isFinishing());
    }

    @Test
    public void openingAsksForStoragePermission() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Denied once before, the request still goes on to the system's dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ActivityBase base = openBase(R.id.relative_whatsapp);
        Intent ask = shadowOf(app).getNextStartedActivity();
        // The permission request runs in Dexter's own DexterActivity, which the test builds from
        // the started intent so it can answer the request.
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dialog = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dialog).getLastRequestedPermission();

        // The statuses, unreadable until the grant, are listed once it is given.
        write(statuses, "a.jpg");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shadow grants the permission first, so it is really held when the result reaches
        // Dexter.
        dialog.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1, ((GridView) find(base, FragmentImage.class, R.id.list_status)).getAdapter().getCount());
    }

    @Test
    public void downloadsAreTickedSharedDeletedAndRelisted() throws Exception {
        write(saved, "a.jpg");
        write(saved, "b.gif");
        write(saved, "c.mp4");
        write(saved, "d.txt");
        ActivityBase base = openBase(R.id.relative_download);
        // The downloads tile opens ActivityBase on page 1.
        assertEquals(1, ((ViewPager) base.findViewById(R.id.pager)).getCurrentItem());
        GridView grid = find(base, Fragment_download_status.class, R.id.list_download);
        // The downloads page lists images and videos together, three rows, and leaves out d.txt.
        assertEquals(3, grid.getAdapter().getCount());

        // Download rows are ticked by tapping the row's frame, which then shows its check mark.
        tick(grid, R.id.frame_layout, 0, 2);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.img_checked).getVisibility());
        assertEquals(View.VISIBLE, find(base, Fragment_download_status.class, R.id.layout_strip).getVisibility());
        find(base, Fragment_download_status.class, R.id.img_share).performClick();
        assertEquals(2, sharedUris().size());

        idle();
        // Row 0 was ticked for the share as well and is deleted here, so the share cleared the
        // ticks.
        tick(grid, R.id.frame_layout, 0, 1);
        find(base, Fragment_download_status.class, R.id.img_delete).performClick();
        assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, saved.list().length);
        // Two of the four files are deleted, leaving c.mp4's and d.txt's kind on disk as two files
        // and one listed row.
        assertEquals(1, grid.getAdapter().getCount());

        write(saved, "e.jpg");
        pullToRefresh(find(base, Fragment_download_status.class, R.id.refresh));
        // e.jpg shows only after the refresh: 1 + 1 = 2 rows.
        assertEquals(2, grid.getAdapter().getCount());

        write(saved, "f.jpg");
        TabLayout tabs = base.findViewById(R.id.tablayout);
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        idle();
        // Leaving the downloads tab and coming back lists the folder again, so f.jpg appears
        // without a refresh: 2 + 1 = 3 rows.
        assertEquals(3, grid.getAdapter().getCount());
    }
}
