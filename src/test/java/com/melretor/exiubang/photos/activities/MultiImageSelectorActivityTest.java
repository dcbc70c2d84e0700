/*
 * Robolectric tests that drive MultiImageSelectorActivity by tapping grid cells, then check the
 * toast, the commit button and the result intent. setUp fills the static PATHS list with three
 * real temp files before registering MediaProvider under the media authority, so whatever the
 * activity queries there comes back as those three paths. start() builds the activity with its
 * extras and idles the main looper, so the grid is filled before tap() is used. The camera tests
 * set BaseApplication.mApplicationContext, and tearDown clears it so the value does not carry into
 * later tests.
 */
package com.melretor.exiubang.photos.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.melretor.exiubang.R;
import com.melretor.mframework.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

    /** MediaStore 的替身：按给定顺序（最新在前）返回图片路径 */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric.setupContentProvider is given a class and makes the instance
         * itself, so the test can only reach the provider through shared state; setUp clears and
         * refills it for each test.
         */
        public static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection, args and sort are all ignored: every query gets one DATA
            // column with the PATHS entries in list order, so grid cell i shows paths.get(i).
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PATHS) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Gives each test real files on disk, which are deleted after the test, so the returned paths
     * name existing images.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Names go in as c, b, a, so paths.get(0) is c.jpg, and that is the first cell when no
        // camera cell is shown.
        for (String name : new String[]{"c.jpg", "b.jpg", "a.jpg"}) {
            paths.add(folder.newFile(name).getAbsolutePath());
        }
        MediaProvider.PATHS.clear();
        MediaProvider.PATHS.addAll(paths);
        // Registered under MediaStore.AUTHORITY so content URIs on the media authority resolve to
        // MediaProvider in this test.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Grants the image-read permission on the shadow application, so a permission check by the
        // activity passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        // Resets the static context that the camera tests set, so no later test sees it.
        BaseApplication.mApplicationContext = null;
    }

    private Activity start(int max) {
        return start(max, false);
    }

    /**
     * With camera true, the tests expect an extra camera cell at grid position 0, so image i sits
     * at position i + 1.
     */
    private Activity start(int max, boolean camera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", camera);
        // The maximum count travels under the key "1"; the other two extras turn the camera cell
        // on or off and set the count mode these tests use.
        intent.putExtra("1", max);
        intent.putExtra("select_count_mode", 1);
        // setup() runs the activity through create, start, resume and visible; idling the looper
        // afterwards runs the work that was posted meanwhile, so the grid has its rows before the
        // tests read them.
        ActivityController<MultiImageSelectorActivity> controller =
                Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void tap(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.image_grid);
        // getView builds the cell for that position, and performItemClick passes it with id equal
        // to the position, which calls the grid's item-click listener the same way a tap does.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void enforcesTheMaximumAndReturnsTheChosenPaths() {
        Activity activity = start(2);
        GridView grid = activity.findViewById(R.id.image_grid);
        // One cell per provider row and no camera cell; commit is expected to stay disabled while
        // nothing is chosen.
        assertEquals(3, grid.getAdapter().getCount());
        assertFalse(activity.findViewById(R.id.commit).isEnabled());

        tap(activity, 0);
        tap(activity, 2);
        // With max 2, positions 0 and 2 are already chosen, so this third pick must be refused
        // with the toast, and b.jpg stays out of the result.
        tap(activity, 1);
        assertEquals("最多只能选择 2 张", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.commit).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result keeps tap order: c.jpg (position 0), then a.jpg (position 2).
        assertEquals(Arrays.asList(paths.get(0), paths.get(2)),
                shadow.getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void aSecondTapDeselectsAndBackCancels() {
        Activity activity = start(1);
        // With max 1, the second tap on position 1 clears the first, so the tap on position 0
        // stays within the limit.
        tap(activity, 1);
        tap(activity, 1);
        tap(activity, 0);
        assertTrue(activity.findViewById(R.id.commit).isEnabled());
        // A null latest toast means no toast was shown at any point in this test.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        // Back must finish the activity with RESULT_CANCELED and no selection.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void theCameraCellReturnsThePhotoWithTheChosenOnes() {
        BaseApplication.mApplicationContext = RuntimeEnvironment.getApplication();
        Activity activity = start(4, true);
        // With the camera cell at 0, position 2 is paths.get(1), b.jpg.
        tap(activity, 2);

        tap(activity, 0);
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric records the camera intent rather than launching anything, so the test can
        // read its action and output URI.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("file", output.getScheme());

        // Feeds RESULT_OK with no data back to the activity as the camera's answer. The activity
        // is expected to finish with the earlier pick followed by the output file's path: [b.jpg,
        // output path].
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList(paths.get(1), output.getPath()),
                shadow.getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void noCameraAppShowsAToast() {
        BaseApplication.mApplicationContext = RuntimeEnvironment.getApplication();
        // With activity checking on, Robolectric refuses to start an intent that no registered
        // activity resolves, and no camera app is registered here. Tapping the camera cell must
        // then show a toast and leave the activity open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = start(1, true);
        tap(activity, 0);
        assertEquals("没有可用的相机", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
