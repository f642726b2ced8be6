/*
 * Builds the app's folder paths on external storage, creates directories and files, shrinks photos
 * into the cache directory and turns Uris into readable file paths. Directory getters return
 * strings ending in '/', so a file name is appended directly. compressImage falls back to the
 * original file and getPathFromUri to null instead of throwing. Both write into the app cache
 * under names built from the current time.
 */
package art.ishuyi.music.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import art.ishuyi.music.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件与目录工具。目录路径都以 "/" 结尾。
 */
public class FileUtils {

    /** 压缩后图片的最长边 */
    private static final int MAX_IMAGE_SIDE = 1280;

    /** 应用在外部存储上的目录 shuyi/ */
    public static String getStorageDir() {
        // This is the shared external storage root, not the app-specific folder, and nothing is
        // created here; use ensureDir or isDirAvailable before writing.
        return Environment.getExternalStorageDirectory().getPath() + "/shuyi/";
    }

    /** 海报等保存目录，与 getStorageDir 相同，分享页从这里读图 */
    public static String getSaveDir() {
        return getStorageDir();
    }

    public static String getPhotoDir() {
        return getStorageDir() + "photo/";
    }

    /** 与 ApkDownloader 的 DownloadManager 目标目录（外部存储 shuyi/download）一致 */
    public static String getDownloadDir() {
        return getStorageDir() + "download/";
    }

    /** 压缩视频的输出目录 */
    public static String getVideoSavePath(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, and then the
        // internal files/video path is used instead. That fallback folder is not created here.
        File base = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (base == null) {
            base = new File(context.getFilesDir(), "video");
        }
        return base.getPath() + "/";
    }

    /** 目录不存在则创建，返回目录是否可用 */
    public static boolean ensureDir(String dir) {
        File file = new File(dir);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists. If a plain file sits at that path, the result is false.
        return file.isDirectory() || file.mkdirs();
    }

    /** 外部存储已挂载且目录可用 */
    public static boolean isDirAvailable(String dir) {
        // The mount state is checked first, so nothing is created on unmounted storage.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && ensureDir(dir);
    }

    public static boolean fileExists(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    /** 创建空文件（连同上级目录），已存在则保留 */
    public static File createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // The result is ignored; if the parent cannot be made, createNewFile fails and is
            // logged below.
            ensureDir(parent.getPath());
        }
        try {
            // Returns false for an existing file, which is kept untouched; the File object is
            // returned even when creation failed.
            file.createNewFile();
        } catch (IOException e) {
            Logger.logMessage("创建文件失败: " + path);
        }
        return file;
    }

    public static String getPhotoFileName() {
        // Names have one-second resolution, so two calls within the same second produce the same
        // name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
    }

    /** 拍照文件名 */
    public static String getFileName() {
        // Millisecond timestamp, so names collide only within the same millisecond.
        return System.currentTimeMillis() + ".jpg";
    }

    /**
     * 把图片缩到最长边不超过 1280 并以 JPEG 80 写到缓存目录，返回新文件；
     * 无法解码或写入时返回原文件。
     */
    public static File compressImage(String path) {
        File source = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        // A file that cannot be decoded leaves a non-positive size, so the original is returned.
        if (longest <= 0) {
            return source;
        }
        int sample = 1;
        // Finds the largest power of two that keeps the decoded longest side at 1280 or more. For
        // 5000 px, 5000/2=2500 passes, then 5000/4=1250 stops, so sample is 2 and about 2500 px is
        // decoded.
        while (longest / (sample * 2) >= MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return source;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_IMAGE_SIDE) {
            // Brings the longest side down to exactly 1280: 2500x1875 times 0.512 gives 1280x960.
            float scale = (float) MAX_IMAGE_SIDE / side;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same object, and recycling it then would destroy
            // the result.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        // Each call creates a new cache file, and nothing here deletes it.
        File out = new File(MyApplication.getInstance().getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            // Returning inside try still runs finally, so the bitmap is recycled after writing on
            // both the success and failure paths.
            return out;
        } catch (IOException e) {
            Logger.logMessage("压缩图片失败: " + e);
            return source;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Uri 转本地路径：file 直接取路径；content 先查 _data 列，查不到时把内容复制到缓存目录。
     * 都不行返回 null。
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri returns its path whether or not the file exists.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        // When the _data column is missing, empty or names a missing file, control falls through
        // to copying the content.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && !DateUtils.isEmptyString(cursor.getString(index))
                        && new File(cursor.getString(index)).exists()) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Logger.logMessage("查询 Uri 路径失败: " + e);
        }
        // The copy has no extension and is named by the current millisecond.
        File copy = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            // Streams in 8 KB chunks until read returns -1, so large files never sit whole in
            // memory.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            Logger.logMessage("复制 Uri 内容失败: " + e);
            return null;
        }
    }
}
