// Stand-in for a video compressor's progress listener (obfuscated name com.b.a.a.i), written from this
// app's calls: a(progress) is told the share done, from 0 to 1.
package com.b.a.a;

public interface i {
    void a(float progress);
}
