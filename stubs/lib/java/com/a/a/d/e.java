// Stand-in for the picker library's options select listener (obfuscated name com.a.a.d.e), written
// from this app's calls: a(options1, options2, options3, v) gets the chosen position of each level.
package com.a.a.d;

import android.view.View;

public interface e {
    void a(int options1, int options2, int options3, View v);
}
