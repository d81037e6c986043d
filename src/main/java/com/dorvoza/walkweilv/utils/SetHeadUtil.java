package com.dorvoza.walkweilv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a photo from the gallery, takes one with the camera, or crops one, for a result to the
 * calling screen. Files are shared through the app's FileProvider.
 */
public class SetHeadUtil {

    /**
     * The cropper's action. It is given the photo's path under IMAGE_PATH and writes the crop
     * there, or to EXTRA_OUTPUT; the result carries the cropped file's path under IMAGE_PATH.
     */
    private static final String ACTION_CROP = "com.android.camera.action.CROP";
    private static final String IMAGE_PATH = "image-path";

    public static void openGallery(Activity activity, int requestCode) {
        activity.startActivityForResult(galleryIntent(), requestCode);
    }

    public static void openGallery(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(galleryIntent(), requestCode);
    }

    /**
     * The camera writes the picture to path.
     */
    public static void takePicture(Activity activity, String path, int requestCode) {
        activity.startActivityForResult(cameraIntent(activity, path), requestCode);
    }

    public static void takePicture(Fragment fragment, String path, int requestCode) {
        fragment.startActivityForResult(cameraIntent(fragment.getContext(), path), requestCode);
    }

    /**
     * Crops the photo at path to width x height pixels.
     */
    public static void startCropImage(Activity activity, String path, int width, int height, int requestCode) {
        activity.startActivityForResult(cropIntent(activity, path, width, height), requestCode);
    }

    public static void startCropImage(Fragment fragment, String path, int width, int height, int requestCode) {
        fragment.startActivityForResult(cropIntent(fragment.getContext(), path, width, height), requestCode);
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        output.flush();
    }

    private static Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    private static Intent cameraIntent(Context context, String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(context, path));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static Intent cropIntent(Context context, String path, int width, int height) {
        Uri uri = fileUri(context, path);
        Intent intent = new Intent(ACTION_CROP);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(IMAGE_PATH, path);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static Uri fileUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }
}
