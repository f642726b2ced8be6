// Stand-in for the rating bar library's RotationRatingBar, written from this app's calls:
// setOnRatingChangeListener((ratingBar, rating) -> ...), setRating, setClickable and setScrollable.
// It is a RatingBar (stars and step from the layout's android: attributes); with neither clicks
// nor scrolls allowed it only shows the rating.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class RotationRatingBar extends RatingBar {

    public interface OnRatingChangeListener {
        void onRatingChange(RotationRatingBar ratingBar, float rating);
    }

    private boolean scrollable = true;
    private OnRatingChangeListener listener;

    public RotationRatingBar(Context context) {
        this(context, null);
    }

    public RotationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (listener != null) {
                    listener.onRatingChange(RotationRatingBar.this, rating);
                }
            }
        });
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        updateIndicator();
    }

    /** Whether dragging along the stars changes the rating. */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        updateIndicator();
    }

    private void updateIndicator() {
        setIsIndicator(!isClickable() && !scrollable);
    }
}
