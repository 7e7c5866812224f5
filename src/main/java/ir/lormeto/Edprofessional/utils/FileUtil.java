package ir.lormeto.Edprofessional.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.IOException;

/**
 * Storage permission and the files that saved images go to.
 */
public class FileUtil {
    /**
     * MainActivity.onRequestPermissionsResult handles the answer under this code.
     */
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 456;
    private static boolean permissionWriteGranted;

    /**
     * True when writing is granted. Otherwise asks for it and returns false; the answer arrives in
     * the activity's onRequestPermissionsResult.
     */
    public static boolean checkPermissionWRITE_EXTERNAL_STORAGE(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        return false;
    }

    public static void setPermissionWriteGranted(boolean value) {
        permissionWriteGranted = value;
    }

    public static boolean isPermissionWriteGranted() {
        return permissionWriteGranted;
    }

    /**
     * A new empty JPEG file in Pictures/<folderName>, or null when it cannot be made there.
     */
    public static File getNewFile(Context context, String folderName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        folder.mkdirs();
        try {
            return File.createTempFile("IMG_", ".jpg", folder);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
