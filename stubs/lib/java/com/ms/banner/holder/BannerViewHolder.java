// Stand-in for the banner library's BannerViewHolder, written from this app's calls: the app's holder
// makes the view of each page from its position and data.
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

public interface BannerViewHolder<T> {
    View createView(Context context, int position, T data);
}
