// Stand-in for a video compressor (obfuscated name com.b.a.e), written from this app's calls:
// e.a(context).a(input).b(output).a(bitrate).a(listener).a() processes the input into the output file.
// Re-encoding needs the device's media codecs, which the JVM host has none of: this stand-in writes the
// video unchanged to the output and reports the progress of that copy up to 1.
package com.b.a;

import android.content.Context;

import com.b.a.a.i;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class e {

    private String input;
    private String output;
    private int bitrate;
    private i listener;

    public static e a(Context context) {
        return new e();
    }

    public e a(String input) {
        this.input = input;
        return this;
    }

    public e b(String output) {
        this.output = output;
        return this;
    }

    public e a(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public e a(i listener) {
        this.listener = listener;
        return this;
    }

    /** Runs the processing on the calling thread. */
    public void a() throws IOException {
        java.io.File source = new java.io.File(input);
        long total = Math.max(source.length(), 1);
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null && done < total) {
                    listener.a((float) done / total);
                }
            }
        }
        if (listener != null) {
            listener.a(1f);
        }
    }
}
