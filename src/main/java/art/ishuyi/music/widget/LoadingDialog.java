/*
 * Shows a progress dialog in the app's dialog style, with a custom layout whose text is the
 * message given at construction.
 */
package art.ishuyi.music.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import art.ishuyi.music.R;

/**
 * 刷新dialog
 */
public class LoadingDialog extends ProgressDialog {

    private TextView loadingText;
    private String message;

    /**
     * The message is only stored here; onCreate places it in the layout once the content view
     * exists.
     */
    public LoadingDialog(Context context, String message) {
        super(context, R.style.dialog);
        this.message=message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_progress);
        loadingText=findViewById(R.id.loadingTv);
        loadingText.setText(message);
        // Lets the back key cancel and close the dialog.
        setCancelable(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
