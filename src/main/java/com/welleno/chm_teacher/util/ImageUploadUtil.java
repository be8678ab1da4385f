/*
 * Helpers for taking or picking a photo. createImageName and createImageFile give the target file,
 * and intentImageCapture wraps it in a FileProvider content URI for the camera.
 * paizhaocreateImagefile then shrinks and straightens the written photo in place, and
 * intentChooseImg is the gallery alternative. CAMERA_SAVEDIR is resolved from MyApp.getInstance()
 * when the class is first used, so the application object must already exist.
 */
package com.welleno.chm_teacher.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.application.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 拍照/相册选图 */
public class ImageUploadUtil {
    /** App-specific, so the camera can write there through FILE_PROVIDER without storage permission. */
    public static final String CAMERA_SAVEDIR = MyApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
    /** Declared in the manifest: a support FileProvider with external-files-path "Pictures/". */
    private static final String FILE_PROVIDER = "com.welleno.chm_teacher.fileprovider";

    /** The file name in dir (created if missing) for the camera to write to. */
    public static File createImageFile(String dir, String name) {
        // mkdirs creates missing parent folders too. The image file itself is not created; only
        // its path is returned.
        File folder = new File(dir);
        folder.mkdirs();
        return new File(folder, name);
    }

    public static String createImageName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
    }

    public static Intent intentImageCapture(File out) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content URI rather than a file path, and the write-grant flag lets
        // it write through that URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MyApp.getInstance(), FILE_PROVIDER, out));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public static Intent intentChooseImg() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** Shrinks a camera photo in place to Constant.MAX_WIDTH x MAX_HEIGHT, upright (EXIF). */
    public static void paizhaocreateImagefile(Context context, File file) {
        String path = file.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the dimensions into outWidth and outHeight, without decoding
        // pixels.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles until both sides fit. For example, with limits of 1000 x 1000
        // and a 4000 x 3000 photo, sizes 1 and 2 leave widths of 4000 and 2000, which are too
        // wide; size 4 gives 1000 x 750, which fits.
        while (options.outWidth / options.inSampleSize > Constant.MAX_WIDTH
                || options.outHeight / options.inSampleSize > Constant.MAX_HEIGHT) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        try {
            // The EXIF orientation becomes a clockwise angle. The re-encoded JPEG carries no EXIF
            // tag, so viewers do not rotate it a second time.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
