/*
 * Shows a dialog with one text field for a refusal reason and passes the typed text to an
 * OnReasonListener. The close icon dismisses without a callback. OK with an empty field shows a
 * toast and keeps the dialog open; otherwise it reports the text and dismisses.
 */
package art.ishuyi.music.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.ToastUtils;

public class RefuseReasonDialog extends com.flyco.dialog.b.a.a<RefuseReasonDialog> implements View.OnClickListener {
    private Context context;
    private View rootView;

    ImageView closeView;
    TextView okView;

    private EditText reasonEdit;

    /**
     * Set through setListener; onClick uses it without a null check, so it must be set before OK
     * is pressed.
     */
    private OnReasonListener listener;

    public RefuseReasonDialog(Context context) {
        super(context);
        this.context = context;

        rootView=LayoutInflater.from(context).inflate(R.layout.dialog_refuse_reason,null,false);
        closeView=rootView.findViewById(R.id.iv_close);
        okView=rootView.findViewById(R.id.tv_ok);
        reasonEdit=rootView.findViewById(R.id.edt);

        closeView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    public void b() {

    }

    @Override
    public View a() {
        a(0.85F);
        a(new com.flyco.a.a.a().a(300L));
        rootView.setBackgroundDrawable(com.flyco.dialog.a.a.a(Color.parseColor("#ffffff"), b(5.0F)));
        return rootView;
    }

    public void setListener(OnReasonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both cases fall through to the dismiss call below; only the empty-reason return skips it
        // and leaves the dialog open.
        switch (v.getId()) {
            case R.id.iv_close:
                break;
            case R.id.tv_ok:
                if(DateUtils.isEmptyString(reasonEdit.getText().toString())){
                    ToastUtils.showToast("请填写原因");
                    return;
                }
                // Reports the reason while the dialog is still showing; the dialog closes right
                // after.
                listener.onReasonInput(reasonEdit.getText().toString());
                break;
        }
        dismiss();
    }

    /**
     * Receives the reason text, which onClick has already checked is not empty.
     */
    public interface OnReasonListener {
        void onReasonInput(String reason);
    }
}
