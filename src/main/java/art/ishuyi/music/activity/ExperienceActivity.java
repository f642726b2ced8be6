/*
 * Lets the user either join an existing room by name and password or create a new one; the "type"
 * extra picks the mode, with 1 meaning create. In create mode onPermissionsReady fills both fields
 * with random digits, locks them and shows a copy button, which puts the name and password on the
 * clipboard under two labels. In join mode onResume reads the clipboard and, if it holds the same
 * labels, fills the fields from it. The OK button posts the fields to the create or join endpoint
 * and opens CallActivity2 with the returned room data.
 */
package art.ishuyi.music.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.RoomInfo;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.KeyboardResizeHelper;
import art.ishuyi.music.utils.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;

public class ExperienceActivity extends BaseActivity {

    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_pwd)
    EditText edtPwd;
    @BindView(R.id.tv_tip_experience)
    TextView tvTipExperience;
    @BindView(R.id.tv_tip_create)
    TextView tvTipCreate;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.tv_tip_experience_btm)
    TextView tvTipExperienceBtm;
    @BindView(R.id.tv_tip_create_btm)
    TextView tvTipCreateBtm;
    /**
     * 1 selects create mode; any other value, including the default 0, selects join mode.
     */
    private int type;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_experience);
        ButterKnife.bind(this);

        KeyboardResizeHelper.attach(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        type = getIntent().getIntExtra("type", 0);
        tvRight.setVisibility(View.GONE);
        if (1 == type) {
            tvTitle.setText("创建房间");
            tvTipCreate.setVisibility(View.VISIBLE);
            tvTipExperience.setVisibility(View.GONE);
            tvTipCreateBtm.setVisibility(View.VISIBLE);
            tvTipExperienceBtm.setVisibility(View.GONE);
            tvCopy.setVisibility(View.VISIBLE);
            tvOk.setText("创建并进入");
            edtName.setEnabled(false);
            edtPwd.setEnabled(false);
            // The room name is 10 random digits and the password 6; the fields are disabled, so
            // the copied text always matches what createRoom sends.
            edtName.setText(DateUtils.randomNumberString(10));
            edtPwd.setText(DateUtils.randomNumberString(6));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only join mode reads the clipboard, and it does so on each resume. Posting to the decor
        // view moves the read to a later pass of the main thread.
        if (1 != type) {
            // Fill in room name and password from a copied room invitation
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData primaryClip = manager.getPrimaryClip();
                    // Checks that the first clip item has text before calling toString on it.
                    if (primaryClip != null && primaryClip.getItemCount() > 0 && primaryClip.getItemAt(0).getText() != null) {
                        // Line breaks are removed, so the two-line text made by the copy button
                        // becomes one string that the label search below can span.
                        String clipText = primaryClip.getItemAt(0).getText().toString().replaceAll("\r|\n", "");
                        // The name label must come before the password label; if the password
                        // label is absent, indexOf returns -1 and the comparison fails.
                        if (clipText.contains("房间名称:") && clipText.indexOf("房间名称:") < clipText.indexOf("房间密码:")) {
                            // Example: "房间名称:0123456789房间密码:123456". The name is what lies
                            // between the two 5-char labels and the password is what follows the
                            // second.
                            String roomName = clipText.substring(clipText.indexOf("房间名称:") + 5, clipText.indexOf("房间密码:"));
                            String password = clipText.substring(clipText.indexOf("房间密码:") + 5);

                            edtName.setText(roomName);
                            edtPwd.setText(password);

                            // Puts the cursor after the pasted name; skipped for an empty name.
                            if (roomName.length() > 0) {
                                edtName.setSelection(roomName.length());
                            }
                        }
                    }
                }
            });
        }

    }

    @OnClick({R.id.tv_ok, R.id.tv_copy, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // The same OK button creates or joins depending on the mode chosen at start.
                if (1 == type) {
                    createRoom();
                } else {
                    enterRoom();
                }
                break;
            case R.id.tv_copy:

                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                clipboard.setPrimaryClip(ClipData.newPlainText("playerId", "房间名称:" + edtName.getText().toString() + "\n房间密码:" + edtPwd.getText().toString()));
                ToastUtils.showToast("复制成功");

                break;
            case R.id.tv_right:

                // Restarts this screen in create mode and closes the current one, so going back
                // does not return to the join form.
                Intent intent = new Intent(ExperienceActivity.this, ExperienceActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Sends the shown name and password with type 0; on success it opens CallActivity2 with the
     * returned room data and closes this screen, and a failed request leaves the screen as it is.
     */
    private void createRoom() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("roomName", edtName.getText().toString());
        params.put("roomPwd", edtPwd.getText().toString());
        params.put("type", 0);
        HttpHelper.postJson(params, "http://sys.music.example:8888/app/room/api/v1/createRoom", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                RoomInfo roomInfo = MyApplication.helper.fromJson(response, RoomInfo.class);


                Intent intent = new Intent(ExperienceActivity.this, CallActivity2.class);
                intent.putExtra("bean", roomInfo.getData());
                startActivity(intent);

                finish();

            }

            @Override
            public void onFailure(String response) {

            }
        });
    }

    /**
     * Same request shape as createRoom, sent to the join endpoint; unlike createRoom, this screen
     * is not finished on either outcome.
     */
    private void enterRoom() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("roomName", edtName.getText().toString());
        params.put("roomPwd", edtPwd.getText().toString());
        params.put("type", 0);
        HttpHelper.postJson(params, "http://sys.music.example:8888/app/room/api/v1/getInOutRoom", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                RoomInfo roomInfo = MyApplication.helper.fromJson(response, RoomInfo.class);

                // A non-empty token in the reply is what allows entering the call.
                if (!DateUtils.isEmptyString(roomInfo.getData().getToken())) {
                    Intent intent = new Intent(ExperienceActivity.this, CallActivity2.class);
                    intent.putExtra("bean", roomInfo.getData());
                    startActivity(intent);
                } else {
                    // No "type" extra is set, so the new screen starts in join mode.
                    startActivity(new Intent(ExperienceActivity.this, ExperienceActivity.class));
                }

            }

            @Override
            public void onFailure(String response) {

            }
        });
    }
}
