// Stand-in for the dialog library's base dialog (obfuscated name com.flyco.dialog.b.a.a), written from
// this app's calls: a subclass makes its content view in a() and sets it up in b(); a(float) sets the
// width as a share of the screen, a(animation) the show animation, b(dp) converts dp to pixels.
package com.flyco.dialog.b.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class a<T extends a<T>> extends Dialog {

    private float widthScale = 1f;
    private com.flyco.a.a.a showAnim;
    private View content;

    public a(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Makes the dialog's content view. */
    public abstract View a();

    /** Sets the content up before the dialog shows. */
    public abstract void b();

    @SuppressWarnings("unchecked")
    public T a(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T a(com.flyco.a.a.a showAnim) {
        this.showAnim = showAnim;
        return (T) this;
    }

    public int b(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content = a();
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(content, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(frame);
        b();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (showAnim != null) {
            showAnim.playOn(content);
        }
    }
}
