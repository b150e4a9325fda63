/*
 * Screen for writing a comment on a notice and posting it to the server. initdata reads the notice
 * id from the launching intent's extras, and the driver's name, vehicle name, city code and user
 * id from ServerUtil.serviceCenterInfo, which must already be set when this screen opens.
 * sendReply rejects blank text and otherwise posts the comment in the background. Both the cancel
 * button and a successful post leave through finishActivity, which returns flag to the caller as
 * the result code.
 */
package com.evrelia.idriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evrelia.idriver.R;
import com.evrelia.idriver.util.ServerUtil;

/**
 * 编辑评论
 */
public class EditorCommentActivity extends Activity implements View.OnClickListener {
    @Bind(R.id.cancelEditor)
    protected Button cancelEditor;
    @Bind(R.id.sendReply)
    protected Button sendReply;
    @Bind(R.id.editorReply)
    protected EditText editorReply;
    private String driverName, vName, cityCode, reply, noticeID, driverID;
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);
        initdata();
    }

    private void initdata() {
        // Result code returned when the user cancels. sendReply changes it to 41 only after a
        // successful post, so the caller can tell the two outcomes apart by the code alone.
        flag = 42;
        cancelEditor.setOnClickListener(this);
        sendReply.setOnClickListener(this);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, noticeID stays null and is passed on as null.
        if (bundle != null) {
            noticeID = bundle.getString("noticeID");
        }
        driverName = ServerUtil.serviceCenterInfo.getName();
        vName = ServerUtil.serviceCenterInfo.getVname();
        cityCode = ServerUtil.serviceCenterInfo.getCityCode();
        driverID = ServerUtil.serviceCenterInfo.getUserID();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelEditor:
                finishActivity();
                break;
            case R.id.sendReply:
                sendReply();
                break;
            default:
                break;
        }
    }

    /**
     * 发送评论
     */
    private void sendReply() {
        reply = editorReply.getText().toString().trim();
        if (TextUtils.isEmpty(reply)) {
            Toast.makeText(this, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return ServerUtil.sendComment(noticeID, reply, driverID, driverName, vName, cityCode);
                }

                @Override
                protected void onPostExecute(String result) {
                    // A null or -999 result is reported as a network failure and 1 as posted. Any
                    // other answer counts as a failed post and leaves the screen open for another
                    // try.
                    if (result == null || "-999".equals(result)) {
                        Toast.makeText(EditorCommentActivity.this, "网络异常！请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (result.equals("1")) {
                            Toast.makeText(EditorCommentActivity.this, "评论发布成功！", Toast.LENGTH_SHORT).show();
                            flag = 41;
                            finishActivity();
                        } else {
                            Toast.makeText(EditorCommentActivity.this, "评论发布失败，请重新发布！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }.execute();
        }
    }

    public void finishActivity() {
        Intent intent = new Intent();
        // The intent carries no data; the outcome is in the result code only.
        setResult(flag, intent);
        EditorCommentActivity.this.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
