// Stand-in for the wheel library's OnItemSelectedListener (obfuscated name com.contrarywind.c.b),
// written from this app's calls: a(index) gets the entry the user moved a WheelView to.
package com.contrarywind.c;

public interface b {
    void a(int index);
}
