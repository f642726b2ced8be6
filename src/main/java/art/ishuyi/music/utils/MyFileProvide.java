/*
 * An empty FileProvider subclass; all of its behavior comes from FileProvider.
 */
package art.ishuyi.music.utils;

import android.support.v4.content.FileProvider;

public class MyFileProvide extends FileProvider {
}
