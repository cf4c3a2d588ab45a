package f.x.tools;

import android.os.Environment;

import com.zenvoza.usdk.util.FileUtils;

import f.x.api.CopyFileListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Files on the device and its SD card (external storage).
 */
public class FileTools {

    /** getExternalStorageState: no card, or one that can't be used (removed, unmounted, shared ...). */
    public static final int STORAGE_NONE = 0;
    /** getExternalStorageState: mounted for reading and writing. */
    public static final int STORAGE_MOUNTED = 1;
    /** getExternalStorageState: mounted read-only. */
    public static final int STORAGE_READ_ONLY = 2;

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * @return STORAGE_MOUNTED, STORAGE_READ_ONLY or STORAGE_NONE, from Environment's state.
     */
    public static int getExternalStorageState() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return STORAGE_MOUNTED;
        }
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return STORAGE_READ_ONLY;
        }
        return STORAGE_NONE;
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void delete(File file) {
        FileUtils.deleteRecursively(file.getAbsolutePath());
    }

    /** @return the files (not folders) in the folder, none when it is absent. */
    public static ArrayList<File> refreshFileList(String dir) {
        ArrayList<File> list = new ArrayList<File>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /** @return the file's MD5 as lowercase hex, or "" when it is absent or unreadable. */
    public static String getFileMD5(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Copies the stream to the file at "to", making its folder, and closes the stream. The
     * listener gets onCreate(100, to), update(percent, to) and onFinish(to), or onError(reason)
     * when the stream is null or the copy fails.
     */
    public static void copyFile(InputStream in, String to, CopyFileListener<String> listener) {
        if (in == null) {
            listener.onError("no source for " + to);
            return;
        }
        File target = new File(to);
        try {
            long all = in.available();
            listener.onCreate(100, to);
            FileUtils.createParentDir(to);
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                    done += len;
                    listener.update(all > 0 ? Math.min(100, done * 100 / all) : 0, to);
                }
            }
            listener.update(100, to);
            listener.onFinish(to);
        } catch (IOException e) {
            target.delete();
            listener.onError(e.toString());
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
