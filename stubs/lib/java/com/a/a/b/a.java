// Stand-in for the picker library's options picker builder (obfuscated name com.a.a.b.a), written from
// this app's calls: new a(context, selectListener), the colour and size setters, and a() to build the
// options picker view whose a(list) sets the entries and d() shows them.
package com.a.a.b;

import android.content.Context;

public class a {

    private final Context context;
    private final com.a.a.d.e listener;
    private int okColor = 0xFF057DFF;
    private int cancelColor = 0xFF057DFF;
    private int textColor = 0xFF2A2A2A;
    private int dividerColor = 0xFFD5D5D5;
    private int textSizeSp = 18;

    public a(Context context, com.a.a.d.e listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Colour of the 确定 button. */
    public a a(int okColor) {
        this.okColor = okColor;
        return this;
    }

    /** Colour of the 取消 button. */
    public a b(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    /** Title colour. The picker shows no title (the app sets none), so this changes nothing. */
    public a c(int titleColor) {
        return this;
    }

    /** Text size of the wheel, in sp. */
    public a d(int textSizeSp) {
        this.textSizeSp = textSizeSp;
        return this;
    }

    /** Colour of the line under the buttons. */
    public a e(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    /** Text colour of the wheel. */
    public a f(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public <T> com.a.a.f.b<T> a() {
        return new com.a.a.f.b<>(context, listener, okColor, cancelColor, dividerColor, textColor, textSizeSp);
    }
}
