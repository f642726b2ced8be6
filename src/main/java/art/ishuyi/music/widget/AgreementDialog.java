/*
 * Builds a consent dialog with a tip text and four buttons, and forwards each button tap to one
 * listener. The constructor inflates the layout and wires every button to this class. It also
 * turns the privacy-guide title inside the tip text into a link that opens AgreementActivity. a()
 * then styles and returns that same inflated view, so the view exists before a() runs. The dialog
 * takes no action of its own on a tap; what agreeing or cancelling does is left to whoever calls
 * setListener.
 */
package art.ishuyi.music.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.activity.AgreementActivity;
import art.ishuyi.music.utils.ResourceUtils;

/**
 * 协议dialog
 */
public class AgreementDialog extends com.flyco.dialog.b.a.a<AgreementDialog> implements View.OnClickListener {
    /**
     * Inflated once in the constructor; a() returns this same instance, so the span and the click
     * listeners set up earlier stay in place.
     */
    private View contentView;
    private Context context;
    private OnAgreementActionListener listener;

    public AgreementDialog(Context context) {
        super(context);
        this.context = context;
        // Inflated with a null parent, so the layout_ attributes on the root element of
        // dialog_agreement are not applied at this point.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_agreement, null);
        TextView tipView = contentView.findViewById(R.id.tv1);
        TextView agreementView = contentView.findViewById(R.id.tv_agreement);
        TextView privilegeView = contentView.findViewById(R.id.tv_privilege);
        TextView cancelView = contentView.findViewById(R.id.tv_cancel);
        TextView okView = contentView.findViewById(R.id.tv_ok);
        agreementView.setOnClickListener(this);
        privilegeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        String tipText = ResourceUtils.getStringRes(R.string.tip_agreement);
        // The link covers only the first occurrence of the privacy-guide title in the tip string;
        // a tap on it opens AgreementActivity with the extra "type" set to 1.
        applySpan(tipView, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Started from the dialog's context; nothing here dismisses the dialog, so it
                // stays open underneath the new activity.
                Intent intent = new Intent(context, AgreementActivity.class);
                intent.putExtra("type", 1);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the app's main color and without an underline, instead of the
                // default link styling.
                ds.setColor(ResourceUtils.getColorRes(R.color.colorMain));
                ds.setUnderlineText(false);
            }
        }, tipText, "《隐私保护指引》");
    }

    @Override
    public View a() {
        a(0.85f);
        a(new com.flyco.a.a.a().a(300L));
        // Gives the content a white background drawable before it is handed back to the base
        // class.
        contentView.setBackgroundDrawable(com.flyco.dialog.a.a.a(Color.parseColor("#ffffff"), b(5)));
        return contentView;
    }

    public void setListener(OnAgreementActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every case passes the tapped view's id straight through, so the listener tells the
        // buttons apart by comparing it with R.id.tv_agreement, tv_privilege, tv_cancel or tv_ok;
        // with no listener set, a tap does nothing.
        switch (v.getId()) {
            case R.id.tv_agreement:
                if (null != listener) {
                    listener.onAgreementAction(v.getId());
                }
                break;
            case R.id.tv_privilege:
                if (null != listener) {
                    listener.onAgreementAction(v.getId());
                }
                break;
            case R.id.tv_cancel:
                if (null != listener) {
                    listener.onAgreementAction(v.getId());
                }
                break;
            case R.id.tv_ok:
                if (null != listener) {
                    listener.onAgreementAction(v.getId());
                }
                break;
        }
    }

    @Override
    public void b() {

    }

    /**
     * Wraps str in a SpannableString and attaches clickableSpan over the first match of mark.
     * Example: if mark starts at index 10 and is 8 characters long, the span covers [10, 18). When
     * mark is absent, indexOf returns -1 and the text is shown without a link.
     */
    private void applySpan(TextView tv, ClickableSpan clickableSpan, String str, String mark) {
        SpannableString spannableString = new SpannableString(str);
        int start = str.indexOf(mark);
        int end = start + mark.length();
        if(start>=0){
            spannableString.setSpan(clickableSpan, start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod routes touches on the TextView to the ClickableSpan; without it the
        // span would be drawn but never receive onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannableString);
    }

    /**
     * Receives the id of the tapped view, one of the four button ids.
     */
    public interface OnAgreementActionListener{
        void onAgreementAction(int viewId);
    }
}
