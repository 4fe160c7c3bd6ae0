/*
 * Offers a two-item dialog to record a video or pick one, and checks the matching permissions
 * before starting the camera or the picker. The camera or picker result comes back to the host's
 * onActivityResult. The host hands it to processVideoChooseResult, which turns the returned Uri
 * into a file path with getRealPathFromURI. checkedPath enforces the length and size limits. Only
 * a path that passes starts AddVideoActivity, after the tab has been stored in its static field.
 * setThumbnailForImageView separately shows either a frame from a local file or a remote picture
 * through ImageLoaderUtils.
 */
package com.raldara.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.Toast;

import com.raldara.entity.VideoItemBase;
import com.raldara.entity.VideoMyItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.ui.activity.video.AddVideoActivity;
import com.raldara.ui.activity.video.VideoPlayerActivity;
import com.vimeo.networking.VimeoClient;

import java.io.File;

/**
 * Recording or picking a practice video: the camera-or-gallery choice, its permissions (request
 * 537 for the camera's two, 538 for the gallery's one), the size and length limits, and the start
 * of AddVideoActivity (request 19) with the chosen file.
 */
public class VideoHelper {

    /**
     * The host compares these codes in onActivityResult; checkedPath accepts only 535 and 536.
     */
    public static final int VIDEO_CAPTURE_REQUEST_CODE = 535;
    public static final int VIDEO_PICK_REQUEST_CODE = 536;
    /**
     * Result code under which AddVideoActivity reports back to whichever activity or fragment
     * started it.
     */
    public static final int ADD_VIDEO_REQUEST_CODE = 19;

    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 537;
    private static final int PICK_PERMISSION_REQUEST_CODE = 538;
    /**
     * The camera set also needs storage writing, so the recorded file can be saved.
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] PICK_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 300 seconds; a video of exactly that length is still accepted.
     */
    private static final int MAX_DURATION_SEC = 5 * 60;
    /**
     * Compared in whole megabytes, as worked out in checkedPath.
     */
    private static final int MAX_SIZE_MB = 250;

    public static void showCameraOrPickDialog(Activity activity, String title) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(new CharSequence[]{activity.getString(R.string.record_video), activity.getString(R.string.pick_video)},
                        (dialog, which) -> {
                            // Item 0 is "record", item 1 is "pick", in the order of the
                            // CharSequence array.
                            if (which == 0) {
                                if (granted(activity, CAMERA_PERMISSIONS)) {
                                    launchCameraIntent(activity);
                                } else {
                                    // Without the permissions the dialog closes without launching
                                    // anything; the answer arrives in the activity's
                                    // onRequestPermissionsResult under 537.
                                    ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, CAMERA_PERMISSIONS_REQUEST_CODE);
                                }
                            } else if (granted(activity, PICK_PERMISSIONS)) {
                                launchMediaPickIntent(activity);
                            } else {
                                ActivityCompat.requestPermissions(activity, PICK_PERMISSIONS, PICK_PERMISSION_REQUEST_CODE);
                            }
                        })
                .show();
    }

    /**
     * Same flow as the activity overload, but with no title, and with the fragment as the one that
     * sends the request and receives the result.
     */
    public static void showCameraOrPickDialog(Fragment fragment) {
        Context context = fragment.getContext();
        new AlertDialog.Builder(context)
                .setItems(new CharSequence[]{context.getString(R.string.record_video), context.getString(R.string.pick_video)},
                        (dialog, which) -> {
                            if (which == 0) {
                                if (granted(context, CAMERA_PERMISSIONS)) {
                                    launchCameraIntent(fragment);
                                } else {
                                    fragment.requestPermissions(CAMERA_PERMISSIONS, CAMERA_PERMISSIONS_REQUEST_CODE);
                                }
                            } else if (granted(context, PICK_PERMISSIONS)) {
                                launchMediaPickIntent(fragment);
                            } else {
                                fragment.requestPermissions(PICK_PERMISSIONS, PICK_PERMISSION_REQUEST_CODE);
                            }
                        })
                .show();
    }

    public static void launchCameraIntent(Activity activity) {
        // No output location is passed, so the camera app chooses where to save and returns the
        // video's Uri in the result data, which checkedPath requires.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), VIDEO_CAPTURE_REQUEST_CODE);
    }

    public static void launchCameraIntent(Fragment fragment) {
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), VIDEO_CAPTURE_REQUEST_CODE);
    }

    public static void launchMediaPickIntent(Activity activity) {
        // The picker is limited to video MIME types by pickIntent.
        activity.startActivityForResult(pickIntent(), VIDEO_PICK_REQUEST_CODE);
    }

    public static void launchMediaPickIntent(Fragment fragment) {
        fragment.startActivityForResult(pickIntent(), VIDEO_PICK_REQUEST_CODE);
    }

    /**
     * Takes the camera's or the gallery's answer: a video within the limits opens AddVideoActivity
     * for the tab; any other request code is left alone.
     */
    public static void processVideoChooseResult(Activity activity, TabDescriptor tab, int requestCode, int resultCode, Intent data) {
        String path = checkedPath(activity, requestCode, resultCode, data);
        if (path != null) {
            // AddVideoActivity reads the tab from its static field, so it must be set before the
            // activity starts.
            AddVideoActivity.tab = tab;
            activity.startActivityForResult(addVideoIntent(activity, path), ADD_VIDEO_REQUEST_CODE);
        }
    }

    public static void processVideoChooseResult(Fragment fragment, TabDescriptor tab, int requestCode, int resultCode, Intent data) {
        // The fragment's context serves both the content query and the toasts that reject a file.
        String path = checkedPath(fragment.getContext(), requestCode, resultCode, data);
        if (path != null) {
            startAddVideoActivity(fragment, path, tab);
        }
    }

    public static void startAddVideoActivity(Fragment fragment, String path, TabDescriptor tab) {
        AddVideoActivity.tab = tab;
        fragment.startActivityForResult(addVideoIntent(fragment.getContext(), path), ADD_VIDEO_REQUEST_CODE);
    }

    public static void startPlayVideoActivity(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(VideoPlayerActivity.EXTRA_KEY_VIDEO_URL, url);
        context.startActivity(intent);
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Video.Media.DATA};
        // try-with-resources closes the cursor on every path and accepts a null cursor without
        // throwing.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.getPath();
    }

    /**
     * A video still on the device shows a frame of its file; an uploaded one its Vimeo picture.
     */
    public static void setThumbnailForImageView(VideoMyItem item, ImageView imageView, VimeoClient vimeoClient, boolean localFirst) {
        // A local frame is tried only when asked for and only while the file still exists on the
        // device.
        if (localFirst && item.devicePath != null && new File(item.devicePath).exists()) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(item.devicePath, MediaStore.Images.Thumbnails.MINI_KIND);
            // A file the platform cannot decode gives a null bitmap and falls through to the
            // remote picture.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        // Uses the view's measured size, so the result depends on the view having been laid out.
        VideoItemBase.VideoImage image = VideoItemBase.VideoImage.pickOptimalImageSizeForContainer(item,
                imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
        // With no suitable picture the view keeps whatever it showed before.
        if (image != null) {
            ImageLoaderUtils.loadImage(image.link, imageView);
        }
    }

    /**
     * Checks in order: request code, result code, result data, resolved path, duration, then size.
     * The first failure returns null. Only the duration and size failures show a toast; the others
     * are silent.
     */
    private static String checkedPath(Context context, int requestCode, int resultCode, Intent data) {
        if ((requestCode != VIDEO_CAPTURE_REQUEST_CODE && requestCode != VIDEO_PICK_REQUEST_CODE)
                || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        String path = getRealPathFromURI(context, data.getData());
        if (path == null) {
            return null;
        }
        // A 301-second clip exceeds 300 and is rejected; a 300-second one passes.
        if (durationSec(path) > MAX_DURATION_SEC) {
            Toast.makeText(context, R.string.dur_exceed, Toast.LENGTH_SHORT).show();
            return null;
        }
        // Integer division drops the fraction. 262,144,000 bytes is exactly 250 MB and passes, as
        // does 250.9 MB; 251 MB is rejected.
        if (new File(path).length() / 1024 / 1024 > MAX_SIZE_MB) {
            Toast.makeText(context, R.string.mb_exceed, Toast.LENGTH_SHORT).show();
            return null;
        }
        return path;
    }

    /**
     * Returns the length in whole seconds, rounded down: a duration of 299,999 ms gives 299. A
     * file that cannot be read, or that has no duration, gives 0 and so never fails the length
     * check.
     */
    private static long durationSec(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            // release() runs on every path, and any error it throws is swallowed so it cannot
            // replace the value being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static Intent addVideoIntent(Context context, String path) {
        Intent intent = new Intent(context, AddVideoActivity.class);
        intent.putExtra(AddVideoActivity.VIDEO_PATH_EXTRA, path);
        return intent;
    }

    private static Intent pickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        return intent;
    }

    /**
     * Same all-or-nothing check as PermissionsHelper.hasPermissions; an empty array counts as
     * granted.
     */
    private static boolean granted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
