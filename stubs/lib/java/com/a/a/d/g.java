// Stand-in for the picker library's time select listener (obfuscated name com.a.a.d.g), written from
// this app's calls: a(date, v) gets the chosen time when the picker's OK button is pressed.
package com.a.a.d;

import android.view.View;

import java.util.Date;

public interface g {
    void a(Date date, View v);
}
