/*
 * Hides the soft keyboard by asking InputMethodManager to hide input for the window of the focused
 * view. It does nothing when no view has focus or the focused view has no window token.
 */
package art.ishuyi.music.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void hideKeyboard(FragmentActivity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager.isActive() && activity.getCurrentFocus()!=null){
            if (activity.getCurrentFocus().getWindowToken()!=null){
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
