/*
 * RecyclerView adapter for a notice detail page. Row 0 is the notice itself and each later row is
 * a reply from the first CommentInfo's reply list. getItemViewType picks the row type by position,
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it. getItemCount
 * decides how many reply rows exist and also whether the notice row shows its reply section. A
 * time less than 24 hours old is shown as relative hours and minutes; an older time is shown as
 * its raw string.
 */
package com.evrelia.idriver.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evrelia.idriver.R;
import com.evrelia.idriver.dto.CommentInfo;
import com.evrelia.idriver.dto.NoticeInfos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 帖子详情适配器
 */
public class NoticesDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Parallel arrays: a notice whose type equals noticeTypes[i] gets icon imageResources[i]. Both
     * arrays need five entries to match the loop in onBindViewHolder.
     */
    private String[] noticeTypes = new String[]{"帖子", "广告", "优惠", "招聘", "买卖"};
    private int[] imageResources = new int[]{R.drawable.topick, R.drawable.broard, R.drawable.goodbay, R.drawable.hr, R.drawable.buysell};

    /**
     * Hold the holder most recently bound; they are reassigned on each bind and read only inside
     * onBindViewHolder.
     */
    private CommentViewHolder commentViewHolder;
    private TopickViewHolder topickViewHolder;

    private final int VIEW_TOPIC = 0;
    private final int VIEW_COMMENT = 1;

    private LayoutInflater inflater;
    private List<CommentInfo> commentInfos;
    private NoticeInfos.Notice notice;
    private Context context;

    /**
     * The list is raw, and elements are read as CommentInfo. Only element 0 is used.
     */
    public NoticesDetailAdapter(Context context, NoticeInfos.Notice notice, List commentInfos) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.notice = notice;
        this.commentInfos = commentInfos;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // getItemViewType yields only these two values, so one of the branches always runs.
        if (viewType == VIEW_COMMENT) {
            View view = inflater.inflate(R.layout.item_comment, parent, false);
            holder = new CommentViewHolder(view);
        } else if (viewType == VIEW_TOPIC) {
            View view = inflater.inflate(R.layout.item_notice_detalis, parent, false);
            holder = new TopickViewHolder(view);
        }
        return holder;

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TOPIC;
        }
        return VIEW_COMMENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            topickViewHolder = (TopickViewHolder) holder;
            if (!TextUtils.isEmpty(notice.getPUBLISHVNAME())) {
                topickViewHolder.getPersonName().setText(notice.getPUBLISHNAME() + " （" + notice.getPUBLISHVNAME() + "）");
            } else {
                topickViewHolder.getPersonName().setText(notice.getPUBLISHNAME());
            }
            topickViewHolder.getNoticeTitle().setText(notice.getNTITLE());
            Date date = getTime(notice.getPUBLISHTIME());
            long curTime = System.currentTimeMillis();
            int imageIndex = 0;
            // There is no break, so the last match wins. An unknown or null type matches nothing
            // and keeps the first icon.
            for (int i = 0; i < 5; i++) {
                if (noticeTypes[i].equals(notice.getNTYPE())) {
                    imageIndex = i;
                }
            }
            topickViewHolder.getTypeImage().setImageResource(imageResources[imageIndex]);
            // 60*60*24*1000 = 86,400,000 ms, one day. An unparseable time gives a null date and
            // falls to the raw string.
            if (null != date && curTime - date.getTime() < 60 * 60 * 24 * 1000) {
                topickViewHolder.getNoticeTime().setText(formateTime(date.getTime()) + "发布");
            } else {
                topickViewHolder.getNoticeTime().setText(notice.getPUBLISHTIME() + "发布");
            }
            // The two full-width spaces act as a first-line indent, and reply content gets the
            // same prefix.
            topickViewHolder.getNoticeContent().setText("　　" + notice.getNCONTENT());
            //当前推帖没有评论时 回复隐藏
            if (getItemCount() == 1) {
                topickViewHolder.getReply().setVisibility(View.GONE);
            } else {
                topickViewHolder.getReply().setVisibility(View.VISIBLE);
            }
        } else {
            commentViewHolder = (CommentViewHolder) holder;
            // Row positions are shifted by one for the header, so position 1 reads reply index 0.
            CommentInfo.Comment comment = commentInfos.get(0).getSearchNoteReplyInfoByIDResult().get(position - 1);
            int size = commentInfos.get(0).getSearchNoteReplyInfoByIDResult().size();
            // Floors count down: with 3 replies, position 1 shows "3楼" and position 3 shows "1楼".
            commentViewHolder.getPositionView().setText((size - position + 1) + "楼");
            commentViewHolder.getCommentPerson().setText(comment.getREPLYNAME());
            commentViewHolder.getCommentContent().setText("　　" + comment.getRCONTENT());
            Date date = getTime(comment.getREPLYTIME());
            long curTime = System.currentTimeMillis();
            if (null != date && curTime - date.getTime() < 60 * 60 * 24 * 1000) {
                commentViewHolder.getCommentTime().setText(formateTime(date.getTime()) + " 评论");
            } else {
                commentViewHolder.getCommentTime().setText(comment.getREPLYTIME() + " 评论");
            }
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns null when parsing fails. A
     * new formatter is built on each call instead of sharing one.
     */
    private Date getTime(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Builds "N小时M分钟前" from the time elapsed. Hours are taken modulo 24 and minutes modulo 60, and
     * zero parts are left out. For example, 5,400,000 ms gives 1 hour and 30 minutes, "1小时30分钟前".
     * Under a minute, or a future time, yields just "前". Callers pass only times less than a day
     * old, so the modulo 24 drops nothing.
     */
    private String formateTime(long date) {
        StringBuffer when = new StringBuffer();
        long curTime = System.currentTimeMillis();
        long elapsed = curTime - date;
        // 3,600,000 fits easily in an int, and the divisions below run in long because elapsed is
        // long.
        int hour = 1000 * 60 * 60;
        int minute = 1000 * 60;

        int difference_hours = (int) ((elapsed / hour) % 24);

        if (difference_hours > 0) {
            when.append(difference_hours + "小时");
        }
        int difference_minutes = (int) ((elapsed / minute) % 60);
        if (difference_minutes > 0) {
            when.append(difference_minutes + "分钟");
        }

        when.append("前");
        return when.toString();

    }

    /**
     * One row for the notice plus one per reply. A null or empty list, or an answer without a
     * reply list, yields only the notice row.
     */
    @Override
    public int getItemCount() {
        if (commentInfos == null || commentInfos.size() == 0 || commentInfos.get(0) == null
                || commentInfos.get(0).getSearchNoteReplyInfoByIDResult() == null) {
            return 1;
        } else {
            // Adds one row for the notice, e.g. 3 replies give 4 rows.
            return commentInfos.get(0).getSearchNoteReplyInfoByIDResult().size() + 1;
        }
    }

    /**
     * Holder for the notice row. Butter Knife fills the annotated fields in the constructor, and
     * the getters give onBindViewHolder access to them.
     */
    class TopickViewHolder extends RecyclerView.ViewHolder {


        @Bind(R.id.noticeContent)
        protected TextView noticeContent;
        @Bind(R.id.typeImage)
        ImageView typeImage;
        @Bind(R.id.personName)
        TextView personName;
        @Bind(R.id.noticeTime)
        TextView noticeTime;
        @Bind(R.id.noticeTitle)
        TextView noticeTitle;
        @Bind(R.id.reply)
        protected LinearLayout reply;


        public TopickViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public TextView getNoticeContent() {
            return noticeContent;
        }

        public ImageView getTypeImage() {
            return typeImage;
        }

        public TextView getPersonName() {
            return personName;
        }

        public TextView getNoticeTime() {
            return noticeTime;
        }

        public TextView getNoticeTitle() {
            return noticeTitle;
        }

        public LinearLayout getReply() {
            return reply;
        }
    }


    /**
     * Holder for one reply row, bound in its constructor just like the notice holder.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.commentPerson)
        TextView commentPerson;
        @Bind(R.id.commentTime)
        TextView commentTime;
        @Bind(R.id.commentContent)
        TextView commentContent;
        @Bind(R.id.positionView)
        TextView positionView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public TextView getCommentPerson() {
            return commentPerson;
        }

        public TextView getCommentTime() {
            return commentTime;
        }

        public TextView getCommentContent() {
            return commentContent;
        }

        public TextView getPositionView() {
            return positionView;
        }
    }
}
