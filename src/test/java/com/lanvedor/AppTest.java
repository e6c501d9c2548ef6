/*
 * Base class of the Robolectric tests. Before each test it resets the state that outlives a test:
 * the Dexter singleton, the storage permission and the two folders. Its helpers drive the app as a
 * user would. startMain, tap and openBase chain together: openBase starts MainActivity, taps a
 * tile, builds ActivityBase from the intent that tap returned, and idles so the work posted during
 * set-up has run. find searches nested fragment managers because the status pages live in
 * Fragment_whatsapp_status's child manager.
 */
package com.lanvedor;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.karumi.dexter.Dexter;
import com.lanvedor.activity.ActivityBase;
import com.lanvedor.activity.MainActivity;
import com.lanvedor.utils.BaseName;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the tests: clean status and save folders, storage permission granted. */
public abstract class AppTest {
    protected Application app;
    /**
     * Both folders come from BaseName, the same paths the app reads and writes, so files written
     * here are the ones the app lists.
     */
    protected File statuses = new File(BaseName.WHATSAPP_STATUSES_LOCATION);
    protected File saved = new File(BaseName.DIRECTORY_TO_SAVE_MEDIA_NOW);

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // Dexter keeps its state in a static field that outlives a test; setting it to null gives
        // each test a fresh instance.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both folders are deleted and only the statuses one is made again, so each test starts
        // with an empty status list and no save folder.
        delete(statuses);
        delete(saved);
        statuses.mkdirs();
    }

    /**
     * Children are deleted before their folder because File.delete fails on a folder that is not
     * empty; on a missing file the null children and the failed delete are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    /**
     * The folder is made if missing, and each file's content is its own name, so every file is
     * non-empty and differs from the others.
     */
    protected static File write(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    protected MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a view of MainActivity and returns the activity that the tap starts. */
    protected Intent tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Reads and removes the next recorded start, so the starts have to be read back in the
        // order they happened.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens ActivityBase through a tile of MainActivity, its lists filled. */
    protected ActivityBase openBase(int tile) {
        ActivityBase base = Robolectric.buildActivity(ActivityBase.class, tap(startMain(), tile)).setup().get();
        // One second of looper time lets the work posted while the activity was set up run before
        // the test inspects views.
        idle();
        return base;
    }

    /** The view with this id inside the shown fragment of this type, nested ones included. */
    protected static <T extends View> T find(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        // Throws NullPointerException when no fragment of this type exists or its view is not
        // created yet.
        return fragment(activity.getSupportFragmentManager(), type).getView().findViewById(id);
    }

    private static Fragment fragment(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Searches depth first: a fragment of another type has its child manager searched
            // before the next sibling.
            Fragment found = type.isInstance(fragment) ? fragment : fragment(fragment.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }

    protected static void idle() {
        // Runs the main-looper tasks due within the next second, delayed ones in that window
        // included.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    protected static int drawableOf(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // Drawables are compared by the resource id they were created from, since they cannot be
        // compared by value.
        return shadowOf(drawable).getCreatedFromResId();
    }
}
