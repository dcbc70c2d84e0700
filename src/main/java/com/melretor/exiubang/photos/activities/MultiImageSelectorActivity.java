/*
 * Lets the user pick device images from a three-column grid, optionally with a camera cell first,
 * and hands the chosen absolute paths back to the caller. Settings are read from the Intent once
 * in onCreate. The image list is filled from MediaStore only once read permission is granted,
 * either at once or in onRequestPermissionsResult. The selected list and the pending camera file
 * are the shared state: toggle and onActivityResult change them, updateCommit and the adapter
 * display them, and onSaveInstanceState keeps both across recreation. Every confirmed choice ends
 * in finishWith.
 */
package com.melretor.exiubang.photos.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.melretor.exiubang.R;
import com.melretor.exiubang.photos.utils.FileUtils;
import com.melretor.mframework.base.BaseActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择页：按时间倒序显示设备中的图片，可选第一格拍照。
 * 传入 "show_camera"、"1"（最多可选张数）、"select_count_mode"（1 多选，0 单选）、"default_list"；
 * 选好后以 RESULT_OK 返回 "select_result"（图片绝对路径的 ArrayList），返回键或左上角按钮取消。
 */
public class MultiImageSelectorActivity extends BaseActivity {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** 最多可选张数；调用方用的键就是 "1" */
    public static final String EXTRA_SELECT_COUNT = "1";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Used when the caller gives no count, so with no extras up to 9 images can be picked.
     */
    private static final int DEFAULT_MAX = 9;
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PERMISSION = 101;
    private static final String KEY_SELECTED = "selected";
    private static final String KEY_TMP_FILE = "tmp_file";
    /**
     * Opaque light grey shown while a thumbnail loads and when it fails to load.
     */
    private static final int PLACEHOLDER_COLOR = 0xFFDDDDDD;

    private boolean showCamera;
    private int maxCount;
    private int mode;
    /**
     * Paths from the last MediaStore load. It is cleared on each load and is not saved, so it is
     * read again after recreation.
     */
    private final List<String> images = new ArrayList<String>();
    /**
     * Picks in the order they were made; the commit button returns this list.
     */
    private ArrayList<String> selected = new ArrayList<String>();
    /**
     * Target file of a camera capture in progress; null when none is pending, which makes
     * onActivityResult ignore camera results.
     */
    private File tmpFile;
    /**
     * Side length in pixels of each square cell, computed once in onCreate.
     */
    private int itemSize;

    private Button commitBtn;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);

        Intent intent = getIntent();
        // Defaults are camera cell shown and multi mode.
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        // Math.max raises a zero or negative count to 1, so at least one image can be picked.
        maxCount = Math.max(1, intent.getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_MAX));
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        // Restored state wins over default_list, so picks made before a rotation are not replaced
        // by the caller's defaults.
        if (savedInstanceState != null) {
            selected = savedInstanceState.getStringArrayList(KEY_SELECTED);
            String tmp = savedInstanceState.getString(KEY_TMP_FILE);
            tmpFile = tmp == null ? null : new File(tmp);
        } else if (intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST) != null) {
            // Copied, so later toggles do not change the list object held by the Intent.
            selected = new ArrayList<String>(intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST));
        }

        // 三列正方形格子，间距与布局里的 2dp 一致
        int spacing = Math.round(2 * getResources().getDisplayMetrics().density);
        // Three columns leave two gaps. For example, a 1080 px screen at density 3 gives a spacing
        // of 6 and cells of (1080 - 12) / 3 = 356 px.
        itemSize = (getResources().getDisplayMetrics().widthPixels - 2 * spacing) / 3;

        $(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels with no data, even when images were already picked.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        commitBtn = $(R.id.commit);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        // Single mode needs no commit button because one tap returns at once.
        commitBtn.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        // Must run after commitBtn is assigned. It sets the starting count text and disables the
        // button when nothing was preselected.
        updateCommit();

        GridView grid = $(R.id.image_grid);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 means the camera only while showCamera is set; otherwise getItem maps
                // every position to an image path.
                if (showCamera && position == 0) {
                    openCamera();
                } else {
                    toggle(adapter.getItem(position));
                }
            }
        });

        // From API 33 on, images need READ_MEDIA_IMAGES instead of the broad storage permission,
        // so which one is requested depends on the platform level.
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // Until the user answers, images is empty and the grid shows at most the camera cell.
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a denial the grid stays without images; no message is shown and the request is not
        // repeated.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_SELECTED, selected);
        if (tmpFile != null) {
            // Keeping the path lets onActivityResult find the photo even if this activity was
            // recreated while the camera app ran.
            outState.putString(KEY_TMP_FILE, tmpFile.getAbsolutePath());
        }
    }

    /** 从 MediaStore 读出所有图片的路径，最新的在前 */
    private void loadImages() {
        images.clear();
        Cursor cursor = null;
        try {
            // Only the file path column is read, with the most recently added images first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Null paths and files that no longer exist are skipped, so they get no grid cell.
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
        } catch (SecurityException e) {
            // 没有读取权限时只显示拍照格
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also runs after a failed query, so the grid redraws with whatever was loaded.
        adapter.notifyDataSetChanged();
    }

    private void toggle(String path) {
        // In single mode one tap returns just that image and leaves selected untouched.
        if (mode == MODE_SINGLE) {
            ArrayList<String> one = new ArrayList<String>();
            one.add(path);
            finishWith(one);
            return;
        }
        // A second tap removes an image. A new pick past maxCount only shows a toast; for example,
        // with maxCount 3 and three picked, a fourth tap changes nothing.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            showToast(getString(R.string.msg_amount_limit, maxCount));
            return;
        } else {
            selected.add(path);
        }
        // The button text and the checkmarks both depend on selected, so both are refreshed.
        updateCommit();
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        // In multi mode the photo becomes one more pick, so the limit is checked before the camera
        // opens. Single mode skips the check because the photo is returned alone.
        if (mode == MODE_MULTI && selected.size() >= maxCount) {
            showToast(getString(R.string.msg_amount_limit, maxCount));
            return;
        }
        // Created before launch so the camera app has somewhere to write; the path is kept for
        // onActivityResult.
        tmpFile = FileUtils.createTmpFile(this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size photo into this file instead of returning a
        // thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // Cleared so that any later camera result is ignored.
            tmpFile = null;
            showToast(R.string.msg_no_camera);
        } catch (SecurityException e) {
            // 清单里声明了 CAMERA 权限却未获授权时，系统相机也打不开
            tmpFile = null;
            showToast(R.string.msg_no_camera);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, and camera results that arrive when no capture file is
        // pending.
        if (requestCode != REQUEST_CAMERA || tmpFile == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            ArrayList<String> result = new ArrayList<String>();
            // In multi mode the photo is added after the earlier picks, so two picks plus the
            // photo return three paths. Single mode returns only the photo.
            if (mode == MODE_MULTI) {
                result.addAll(selected);
            }
            result.add(tmpFile.getAbsolutePath());
            finishWith(result);
        } else {
            // An empty file left behind by a cancelled capture is deleted; a file that already
            // holds data is kept.
            if (tmpFile.exists() && tmpFile.length() == 0) {
                tmpFile.delete();
            }
            tmpFile = null;
        }
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        // On commit this is the live selected list itself, passed without a copy.
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /** 完成按钮显示 已选/最多，一张没选时不可点 */
    private void updateCommit() {
        // For example, two picks with a limit of nine fill max_select_amount with 2 and 9.
        commitBtn.setText(getString(R.string.max_select_amount, selected.size(), maxCount));
        commitBtn.setEnabled(!selected.isEmpty());
        // Half alpha makes the disabled state visible.
        commitBtn.setAlpha(selected.isEmpty() ? 0.5f : 1f);
    }

    /** 网格：有相机格时它在第 0 格，其余是图片 */
    private class ImageAdapter extends BaseAdapter {

        /**
         * 1 when the camera cell sits at position 0, else 0. Every conversion from position to
         * index subtracts it.
         */
        private int offset() {
            return showCamera ? 1 : 0;
        }

        @Override
        public int getCount() {
            return images.size() + offset();
        }

        @Override
        public String getItem(int position) {
            // Null for the camera cell. With the camera shown, position 1 maps to images index 0.
            return position < offset() ? null : images.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep camera cells and image cells from being recycled as each other,
            // so getView can trust the layout of convertView.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < offset() ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            boolean camera = position < offset();
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        camera ? R.layout.list_item_camera : R.layout.list_item_image, parent, false);
                // Makes the cell square by setting its height to the column width. This is done
                // only on inflation; recycled views keep the height.
                convertView.getLayoutParams().height = itemSize;
            }
            if (camera) {
                return convertView;
            }
            String path = getItem(position);
            ImageView image = $(convertView, R.id.image);
            ImageView checkmark = $(convertView, R.id.checkmark);
            // Picasso decodes the image at cell size and crops it to a square, using the same grey
            // while loading and on error.
            Picasso.with(MultiImageSelectorActivity.this).load(new File(path))
                    .placeholder(new ColorDrawable(PLACEHOLDER_COLOR)).error(new ColorDrawable(PLACEHOLDER_COLOR))
                    .resize(itemSize, itemSize).centerCrop().into(image);
            if (mode == MODE_MULTI) {
                checkmark.setVisibility(View.VISIBLE);
                // The checkmark is worked out again on every bind, so a recycled cell never keeps
                // an old state. contains scans at most maxCount paths.
                checkmark.setImageResource(selected.contains(path)
                        ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
            } else {
                checkmark.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
