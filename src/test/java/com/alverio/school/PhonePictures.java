package com.alverio.school;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.alverio.school.view.activity.SelectImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Pictures on the phone (a camera folder that the media store lists) and the picker's taps on them. */
public final class PhonePictures {

    /** The picture files that the media store lists. */
    static final List<File> FILES = new ArrayList<File>();

    /** Stands in for the system media store: the jpeg/png rows of FILES, with their paths and sizes. */
    public static class MediaStoreImages extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE});
            for (File file : FILES) {
                cursor.addRow(new Object[] {file.getAbsolutePath(), file.length()});
            }
            return cursor;
        }
    }

    private PhonePictures() {
    }

    /** Puts the given number of PNG photos in the phone's camera folder, readable by the app. */
    public static void onThePhone(int count) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        FILES.clear();
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            image.setRGB(i, i, 0xff0000);
            File file = new File(camera, "IMG_" + i + ".png");
            ImageIO.write(image, "png", file);
            FILES.add(file);
        }
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
    }

    /** In the picker, ticks the first pictures of its grid, as many as given, then taps its send button. */
    public static void pick(SelectImageActivity picker, int count) throws Exception {
        final GridView grid = (GridView) picker.findViewById(R.id.app_img_grid);
        TestWaits.waitFor("the pictures in the picker", () -> grid.getChildCount() >= count);
        for (int i = 0; i < count; i++) {
            View tick = grid.getChildAt(i).findViewById(R.id.select_photo_list_check);
            TestWaits.waitFor("the picture laid out", () -> tick.getHeight() > 0);
            LauncherLogin.tap(tick);
        }
        LauncherLogin.tap(picker.findViewById(R.id.activity_select_photo_send));
    }
}
