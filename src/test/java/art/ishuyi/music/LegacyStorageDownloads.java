package art.ishuyi.music;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The host's download request as Android runs it for an app that targets SDK 28: a folder of its own
 * on the external storage is allowed (Robolectric's request takes only the standard folders).
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageDownloads extends ShadowDownloadManager.ShadowRequest {

    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        Environment.getExternalStoragePublicDirectory(dirType).mkdirs();
        setDestinationFromBase(Environment.getExternalStoragePublicDirectory(dirType), subPath);
        return request;
    }
}
