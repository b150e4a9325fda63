/*
 * Screen for writing a notice with a title, content and one of five types, and posting it through
 * ServerUtil.sendTopics. Views are bound by Butter Knife. initData then sets the default icon and
 * type "0", inflates the type-picker layout once and reads the driver's id, name, vname and city
 * code from ServerUtil.serviceCenterInfo. Tapping the type row rotates the arrow and shows the
 * picker dialog, and picking an icon runs onClick and changeType, which update type and the icon
 * and close the dialog. sendNotice validates the fields, posts on a background task and closes
 * with result 21 on success; the back button closes with 22.
 */
package com.evrelia.idriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrelia.idriver.util.ServerUtil;

/**
 * 编辑布告信息
 */
public class EditorNoticeActivity extends Activity implements View.OnClickListener {
    /**
     * Trimmed title and content, written by checkContent just before each send and read by the
     * background task.
     */
    private String title;
    private String content;
    private String type;
    private String driverId;
    private String driverName;
    private String cityCode;
    private String vName;
    private LayoutInflater inflater;
    /**
     * Created on the first chooseNoticeType call and reused after that.
     */
    private AlertDialog dialog;
    private View dialogView;
    private int defaultType = R.drawable.topick;
    private int defaultFlag = R.drawable.outline_list_collapse;
    // 布告类型
    private int noticeType = 0;
    // 布告类型图片
    private int[] imageResources = new int[]{
            R.drawable.topick,
            R.drawable.broard,
            R.drawable.goodbay,
            R.drawable.hr,
            R.drawable.buysell
    };
    /**
     * Icons inside dialogView; each uses this activity as its click listener, and onClick turns
     * its id into an index into imageResources.
     */
    ImageView noticeType0, noticeType1, noticeType2, noticeType3, noticeType4;
    @Bind(R.id.noticeType)
    ImageView noticeTypeView;
    @Bind(R.id.chooseFlag)
    ImageView chooseFlag;
    @Bind(R.id.noticeTitle)
    EditText noticeTitle;
    @Bind(R.id.noticeContent)
    EditText noticeContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_notice);
        // Binding has to come before initData, which sets images on the bound views.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        //获取并更改主界面图标
        noticeTypeView.setImageResource(defaultType);
        //箭头图片设置为收缩状态
        chooseFlag.setImageResource(defaultFlag);
        //默认类型为0
        type = "0";
        //获取布局加载器
        inflater = LayoutInflater.from(this);
        //dialog中view加载
        dialogView = inflater.inflate(R.layout.dialog_choose_noticetype, null, false);
        //初始化各种选择图标
        noticeType0 = (ImageView) dialogView.findViewById(R.id.noticeType0);
        noticeType1 = (ImageView) dialogView.findViewById(R.id.noticeType1);
        noticeType2 = (ImageView) dialogView.findViewById(R.id.noticeType2);
        noticeType3 = (ImageView) dialogView.findViewById(R.id.noticeType3);
        noticeType4 = (ImageView) dialogView.findViewById(R.id.noticeType4);
        //设置选择图标的点击监听事件
        noticeType0.setOnClickListener(this);
        noticeType1.setOnClickListener(this);
        noticeType2.setOnClickListener(this);
        noticeType3.setOnClickListener(this);
        noticeType4.setOnClickListener(this);
        //获取司机相关数据
        driverId = ServerUtil.serviceCenterInfo.getUserID();
        driverName = ServerUtil.serviceCenterInfo.getName();
        vName = ServerUtil.serviceCenterInfo.getVname();
        cityCode = ServerUtil.serviceCenterInfo.getCityCode();
    }

    /**
     * 返回箭头点击事件方法
     */
    @OnClick(R.id.btnBack)
    public void goBack() {
        finishActivity(22);
    }

    /**
     * 发送信息方法
     */
    @OnClick(R.id.sendNotice)
    public void sendNotice() {
        if (checkContent()) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return ServerUtil.sendTopics(title, content, type, driverId, driverName, vName, cityCode);
                }

                @Override
                protected void onPostExecute(String s) {
                    // null or "-999" is treated as a network error, "1" as sent and "0" as
                    // refused; any other reply shows nothing and keeps the screen open.
                    if (s == null || "-999".equals(s)) {
                        Toast.makeText(EditorNoticeActivity.this, "网络异常！请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (s.equals("1")) {
                            finishActivity(21);
                        } else if (s.equals("0")) {
                            Toast.makeText(EditorNoticeActivity.this, "发送失败，请重新发送！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }.execute();
        } else {
            Toast.makeText(this, "标题或者内容不能为空！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 退出方法
     *
     * @param resultCode 结果码  21:发送成功
     *                   22:点击返回
     */
    @Override
    public void finishActivity(int resultCode) {
        // Overrides the framework finishActivity, which would finish a child activity by request
        // code, so here the code becomes this screen's own result and the screen closes with an
        // empty intent.
        Intent intent = new Intent();
        setResult(resultCode, intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 检查发送信息内容方法
     */
    private boolean checkContent() {
        // Trimming means a title or content of only spaces counts as empty and blocks the send.
        title = noticeTitle.getText().toString().trim();
        content = noticeContent.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return false;
        }
        return true;
    }

    @OnClick(R.id.chooseNoticeType)
    public void chooseNoticeType() {
        // Turns the arrow 90 degrees about its centre in 250 ms, then swaps in the expanded image
        // when the animation ends.
        RotateAnimation animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(250);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chooseFlag.setImageResource(R.drawable.outline_list_expand);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        chooseFlag.startAnimation(animation);
        if (dialog == null) {
            // The content view is set after the first show, and the same dialogView is reused on
            // later opens; the dialog is not cancelable, so it closes only when a type is picked.
            dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.setCancelable(false);
            dialog.setContentView(dialogView);
        } else {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than the five icons are ignored and leave the type as it was.
        switch (v.getId()) {
            case R.id.noticeType0:
                noticeType = 0;
                changeType();
                break;
            case R.id.noticeType1:
                noticeType = 1;
                changeType();
                break;
            case R.id.noticeType2:
                noticeType = 2;
                changeType();
                break;
            case R.id.noticeType3:
                noticeType = 3;
                changeType();
                break;
            case R.id.noticeType4:
                noticeType = 4;
                changeType();
                break;
        }
    }

    private void changeType() {
        // type is the index as text, so picking the fourth icon gives noticeType 3, type "3" and
        // the icon imageResources[3].
        type = noticeType + "";
        dialog.dismiss();
        noticeTypeView.setImageResource(imageResources[noticeType]);
        // Same rotation as when opening, but it ends on the collapsed arrow image.
        RotateAnimation animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(250);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chooseFlag.setImageResource(R.drawable.outline_list_collapse);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        chooseFlag.startAnimation(animation);
    }
}
