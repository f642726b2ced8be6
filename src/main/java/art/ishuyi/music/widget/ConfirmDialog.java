/*
 * Builds a confirmation dialog that shows either a single button or an ok/cancel pair, chosen by
 * the type passed in. The constructor inflates my_dialog and decides which of the two button areas
 * is visible. b() then attaches click handlers that report the pressed button's id to the
 * listener. The text setters write directly into the inflated view, so they work at any time after
 * construction. a() styles and returns that same view.
 */
package art.ishuyi.music.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;

/**
 * 确定dialog
 */
public class ConfirmDialog extends com.flyco.dialog.b.a.a<ConfirmDialog> implements View.OnClickListener {
    private View contentView;
    private Context context;
    private OnDialogButtonListener listener;
    private int type;
    private TextView singleButton, okButton, cancelButton;

    public ConfirmDialog(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        // Inflated once here, so setContent, setTitle and the button setters can look up their
        // views on it at any time after construction.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.my_dialog, null);
        singleButton = contentView.findViewById(R.id.my_dialog_button);
        LinearLayout groupLayout = contentView.findViewById(R.id.my_dialog_two);
        okButton = contentView.findViewById(R.id.my_dialog_ok);
        cancelButton = contentView.findViewById(R.id.my_dialog_cancel);
        // Only the value 2 selects the two-button group; any other value, including 0 or a
        // negative number, shows the single button.
        if (this.type == 2) {
            singleButton.setVisibility(View.GONE);
            groupLayout.setVisibility(View.VISIBLE);
        } else {
            singleButton.setVisibility(View.VISIBLE);
            groupLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View a() {
        a(0.85f);
        a(new com.flyco.a.a.a().a(300L));
        // Gives the content a white background drawable before it is returned.
        contentView.setBackgroundDrawable(com.flyco.dialog.a.a.a(Color.parseColor("#ffffff"), b(5)));
        return contentView;
    }

    @Override
    public void b() {
        // Each handler reports a fixed R.id constant for its own button; with a null listener the
        // tap does nothing.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDialogButton(R.id.my_dialog_ok);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDialogButton(R.id.my_dialog_cancel);
                }
            }
        });
        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDialogButton(R.id.my_dialog_button);
                }
            }
        });
    }

    /**
     * Looks up the content TextView on every call, and the new text replaces any earlier content.
     */
    public void setContent(String contentText) {
        TextView content = contentView.findViewById(R.id.my_dialog_content);
        content.setText(contentText);
    }

    /**
     * Sets the title and makes the title view visible; nothing in this class hides it again.
     */
    public void setTitle(String title) {
        TextView titleView = contentView.findViewById(R.id.my_dialog_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /**
     * Relabels the two-button pair; the change is not visible when type chose the single-button
     * layout, because that group is GONE.
     */
    public void setButtonTexts(String okText, String cancelText) {
        okButton.setText(okText);
        cancelButton.setText(cancelText);
    }

    /**
     * Only visible when type is not 2, since otherwise this button is GONE.
     */
    public void setSingleButtonText(String singleButtonText) {
        singleButton.setText(singleButtonText);
    }

    public void setListener(OnDialogButtonListener listener) {
        this.listener = listener;
    }

    public interface OnDialogButtonListener {
        void onDialogButton(int viewId);
    }

    /**
     * Dispatches by view id to the listener, using the same three ids that the handlers in b()
     * report.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_dialog_ok:
                if (null != listener) {
                    listener.onDialogButton(v.getId());
                }
                break;
            case R.id.my_dialog_cancel:
                if (null != listener) {
                    listener.onDialogButton(v.getId());
                }
                break;
            case R.id.my_dialog_button:
                if (null != listener) {
                    listener.onDialogButton(v.getId());
                }
                break;
        }

    }
}
