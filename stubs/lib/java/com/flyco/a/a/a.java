// Stand-in for the dialog library's show animation (obfuscated name com.flyco.a.a.a), written from
// this app's calls: new a().a(duration) gives an animation that the dialog plays on its content when shown.
package com.flyco.a.a;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class a {

    private long duration = 500L;

    /** Sets the duration in milliseconds. */
    public a a(long duration) {
        this.duration = duration;
        return this;
    }

    /** Plays the animation on the dialog's content: it fades and grows in. */
    public void playOn(View view) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.setDuration(duration);
        view.startAnimation(set);
    }
}
