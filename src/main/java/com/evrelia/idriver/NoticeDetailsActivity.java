/*
 * Shows one notice and its replies in a list, lets the notice's publisher delete it, and opens an
 * editor for writing a reply. onCreate inflates the layout and binds the views, initData reads the
 * notice from the intent and decides whether the delete button appears, and initView wires the
 * click listeners and either builds the adapter at once or fetches replies on a background task.
 * The flag field carries the result code handed back to the caller: 32 by default, and 31 after a
 * deletion or a draft-reply result. Both the back button and a successful delete finish through
 * finishActivity, which returns that flag.
 */
package com.evrelia.idriver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.evrelia.idriver.activity.EditorCommentActivity;
import com.evrelia.idriver.adapter.NoticesDetailAdapter;
import com.evrelia.idriver.dto.CommentInfo;
import com.evrelia.idriver.dto.DeleteNoticeInfo;
import com.evrelia.idriver.dto.NoticeInfos;
import com.evrelia.idriver.util.ServerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeDetailsActivity extends Activity implements View.OnClickListener {
    @Bind(R.id.deleteTotic)
    protected Button deleteTotic;
    @Bind(R.id.btnBack)
    protected Button btnBack;
    @Bind(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @Bind(R.id.editReply)
    protected LinearLayout editReply;//跳转到编辑回复界面
    private NoticeInfos.Notice notice;//帖子主体构成信息
    private List<CommentInfo> commentInfoList;//回复集合，就一条
    private String driverID;//司机ID，判断当前帖子是否是此人发的
    private NoticesDetailAdapter adapter;
    private LayoutInflater inflater;
    private Dialog conformDeleteDialog;//删除当前帖子对话框
    private View deleteDialogView;//删除当前帖子布局
    private Button conformDelete;//确认删除当前帖子
    private Button cancelDelete;//取消删除当前帖子
    private int flag;//用于返回上一级的状态回传以更新列表（返回状态:32为没有编辑添加回复，31有回复或删除了帖子）
    private static final int FLAG_DRAFT = 31;//草稿回复
    private static final int FLAG_SUBMIT = 32;//提交状态回复

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detalis);
        // Binding must follow setContentView and come before initData, because initData already
        // changes deleteTotic.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        commentInfoList = new ArrayList<>();
        flag = FLAG_SUBMIT;
        inflater = LayoutInflater.from(this);
        Intent intent = getIntent();
        // The caller must put the notice under the extra "notice"; getExtras returns null when
        // there are no extras, and the later calls on notice would then fail.
        notice = (NoticeInfos.Notice) intent.getExtras().get("notice");
        driverID = ServerUtil.serviceCenterInfo.getUserID();
        // Only the publisher sees the delete button, decided by string equality between the
        // publish ID and the logged-in user ID; everyone else gets it hidden with GONE.
        if (notice.getPUBLISHID().equals(driverID)) {
            deleteTotic.setText("删除帖子");
        } else {
            deleteTotic.setVisibility(View.GONE);
        }
    }

    private void initView() {
        deleteTotic.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        editReply.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // REPLYNUM is compared as a string, so "0" builds the adapter over the empty list right
        // away, while any other value such as "3" leaves the list without an adapter until the
        // fetch finishes.
        if (notice.getREPLYNUM().equals("0")) {
            adapter = new NoticesDetailAdapter(this, notice, commentInfoList);
            recyclerView.setAdapter(adapter);
        } else {//展示评论内容
            getCommentContent();
        }
    }

    private void getCommentContent() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return ServerUtil.getComments(notice.getNOTEID());
            }

            @Override
            protected void onPostExecute(String s) {
                // A null result or "-999" is treated as a network failure, but an adapter is still
                // built so the notice body shows with no replies.
                if (s == null || "-999".equals(s)) {
                    adapter = new NoticesDetailAdapter(NoticeDetailsActivity.this, notice, commentInfoList);
                    recyclerView.setAdapter(adapter);
                    Toast.makeText(NoticeDetailsActivity.this, "网络异常！获取回复失败！", Toast.LENGTH_SHORT).show();
                } else {
                    Gson gson = new Gson();
                    CommentInfo commentInfo = gson.fromJson(s, CommentInfo.class);
                    // The list holds a single CommentInfo wrapping all replies; clearing it first
                    // makes a refetch replace the old entry instead of appending a second one.
                    commentInfoList.clear();
                    commentInfoList.add(commentInfo);
                    if (commentInfo == null || commentInfo.getSearchNoteReplyInfoByIDResult() == null || commentInfo.getSearchNoteReplyInfoByIDResult().size() == 0) {
                        adapter = new NoticesDetailAdapter(NoticeDetailsActivity.this, notice, commentInfoList);
                        recyclerView.setAdapter(adapter);
                        Toast.makeText(NoticeDetailsActivity.this, "获取回复失败，暂无回复！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Every adapter built here shares commentInfoList, so on a refetch after a
                        // draft reply, notifying the existing adapter is enough to redraw.
                        if (adapter == null) {
                            adapter = new NoticesDetailAdapter(NoticeDetailsActivity.this, notice, commentInfoList);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.execute();
    }

    //解析时间字符串
    private Date getTime(String time) {
        // Parses times in the device's default time zone and returns null when the text does not
        // match this pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //创建时间显示：计算出为几小时几分钟前
    private String formateTime(long created) {
        StringBuffer when = new StringBuffer();
        long curTime = System.currentTimeMillis();
        long elapsed = curTime - created;
        int hour = (60 * 60 * 1000);
        int minute = (60 * 1000);
        // Hours wrap at 24, so 26h30m elapsed gives 95,400,000 / 3,600,000 = 26 % 24 = 2 and 1590
        // % 60 = 30, producing "2小时30分钟前"; under one minute yields just "前".
        int difference_hours = (int) (elapsed / hour % 24);
        if (difference_hours > 0) {
            when.append(difference_hours + "小时");
        }
        int difference_minutes = (int) (elapsed / minute % 60);
        if (difference_minutes > 0) {
            when.append(difference_minutes + "分钟");
        }
        return when.append("前").toString();
    }

    private void showConformDelDialog() {
        // The dialog is inflated and built only on the first request and reused afterwards.
        if (conformDeleteDialog == null) {
            deleteDialogView = inflater.inflate(R.layout.dialog_conform_deletetopic, null, false);
            conformDelete = (Button) deleteDialogView.findViewById(R.id.conformDelete);
            cancelDelete = (Button) deleteDialogView.findViewById(R.id.cancelDelete);
            // Both dialog buttons report to this activity's onClick, which is why it also handles
            // conformDelete and cancelDelete.
            conformDelete.setOnClickListener(this);
            cancelDelete.setOnClickListener(this);
            conformDeleteDialog = new Dialog(this);
            conformDeleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            conformDeleteDialog.show();
            // Because the dialog is not cancelable, only the cancel button or a successful delete
            // closes it.
            conformDeleteDialog.setCancelable(false);
            conformDeleteDialog.setContentView(deleteDialogView);
        } else {
            conformDeleteDialog.show();
        }
    }

    //响应事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finishActivity();
                break;
            case R.id.deleteTotic:
                showConformDelDialog();
                break;
            case R.id.editReply:
                Intent intent = new Intent(this, EditorCommentActivity.class);
                intent.putExtra("noticeID", notice.getNOTEID());
                // onActivityResult checks only the result code, so this request code 40 is not
                // used to tell results apart.
                startActivityForResult(intent, 40);
                break;
            case R.id.conformDelete://确定删除当前帖子
                sendDeleteTopic();
                break;
            case R.id.cancelDelete://取消删除当前帖子
                conformDeleteDialog.dismiss();
                break;
        }
    }

    private void sendDeleteTopic() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return ServerUtil.deleteTopic(notice.getNOTEID());
            }

            @Override
            protected void onPostExecute(String s) {
                if (s != null && !"-999".equals(s)) {
                    Gson gson = new Gson();
                    DeleteNoticeInfo deleteNoticeInfo = gson.fromJson(s, DeleteNoticeInfo.class);
                    // The delete counts as done only when the response parses and
                    // DelNoteInfoResult equals "1"; otherwise a failure toast appears and the
                    // dialog stays open.
                    if (deleteNoticeInfo != null && deleteNoticeInfo.getDelNoteInfoResult().equals("1")) {
                        Toast.makeText(NoticeDetailsActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                        conformDeleteDialog.dismiss();
                        // Returning 31 tells the caller that the notice is gone and its list needs
                        // updating.
                        flag = FLAG_DRAFT;
                        finishActivity();
                    } else {
                        Toast.makeText(NoticeDetailsActivity.this, "删除失败，请重新操作！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NoticeDetailsActivity.this, "网络异常！请检查网络！", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    public void finishActivity() {
        Intent intent = new Intent();
        // The flag itself is used as the result code rather than RESULT_OK, so the caller must
        // compare it against 31 and 32.
        setResult(flag, intent);
        finish();
        //finish界面切换淡入淡出动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //从编辑回复界面返回处理数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 41 marks a draft reply, so the flag becomes 31 and the replies are fetched again;
        // 42 only resets the flag to 32, and any other code leaves the flag unchanged.
        if (resultCode == 41) {//回复过并且是草稿状态
            flag = FLAG_DRAFT;
            getCommentContent();
        } else if (resultCode == 42) {//回复过但是提交状态
            flag = FLAG_SUBMIT;
        }
    }
}
