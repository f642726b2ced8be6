// Stand-in for the picker library's time-change listener (obfuscated name com.a.a.d.f), written from
// this app's calls: a(date) gets the time on the wheels each time a wheel is moved.
package com.a.a.d;

import java.util.Date;

public interface f {
    void a(Date date);
}
