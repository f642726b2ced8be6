// Stand-in for the seek bar library's SeekParams, written from this app's calls: the listener's
// onSeeking reads seekParams.progress.
package com.warkiz.widget;

public class SeekParams {

    /** The seek bar's progress at the time of the change. */
    public int progress;

    public SeekParams(int progress) {
        this.progress = progress;
    }
}
