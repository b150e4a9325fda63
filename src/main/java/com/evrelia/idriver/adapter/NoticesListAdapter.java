/*
 * Shows notices in a RecyclerView, taking the rows from the result list of the first NoticeInfos
 * element. Each bound row shows the publisher, title and reply count, an icon chosen by matching
 * the notice type text, a relative or absolute publish time, and a pinned label. A listener set
 * through setOnItemClickLitener is attached to rows bound after it is set, and it receives the row
 * position.
 */
package com.evrelia.idriver.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evrelia.idriver.R;
import com.evrelia.idriver.dto.NoticeInfos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticesListAdapter extends RecyclerView.Adapter<NoticesListAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<NoticeInfos> noticeInfos;
    private OnItemClickLitener onItemClickLitener;
    /**
     * noticeTypes and imageResources are parallel arrays: the label at index x selects the
     * drawable at the same index. Both need the same order and at least five entries, because the
     * loop in onBindViewHolder walks indexes 0 to 4.
     */
    private String[] noticeTypes = {"帖子","广告","优惠","招聘","买卖"};
    private int[] imageResources = {R.drawable.topick,R.drawable.broard,R.drawable.goodbay,R.drawable.hr,R.drawable.buysell};

    /**
     * The raw List is stored without a type check. Only its first element is read later, as a
     * NoticeInfos.
     */
    public NoticesListAdapter(Context context, List noticeInfos) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.noticeInfos = noticeInfos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.notice_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only element 0 of noticeInfos is used. position indexes that element's result list,
        // which is the same list whose size getItemCount reports.
        NoticeInfos.Notice notice = (NoticeInfos.Notice) noticeInfos.get(0).getSearchNoteInfoResult().get(position);
        if (!TextUtils.isEmpty(notice.getPUBLISHVNAME())){
            holder.getPersonName().setText(notice.getPUBLISHNAME()+" （"+notice.getPUBLISHVNAME()+"）");
        }else {
            holder.getPersonName().setText(notice.getPUBLISHNAME());
        }

        holder.getNoticeTitle().setText(notice.getNTITLE());
        holder.getCommentCount().setText(notice.getREPLYNUM());
        Date date = getTime(notice.getPUBLISHTIME());
        long currentTime = System.currentTimeMillis();
        int imageType = 0;
        // Every label equal to NTYPE sets imageType. If nothing matches, imageType stays 0 and the
        // row shows the first drawable.
        for (int x = 0;x<5;x++){
            if(noticeTypes[x].equals(notice.getNTYPE())){
                imageType = x;
            }
        }

        holder.getTypeImage().setImageResource(imageResources[imageType]);
        // Notices younger than a day show a relative time
        if((date != null) && (currentTime - date.getTime() < 86400000L)) {
            // Notices newer than 86400000 ms (24 hours) get a relative age from formateTime. Older
            // notices, and times that getTime could not parse (null), show the raw PUBLISHTIME
            // string instead.
            holder.getNoticeTime().setText(formateTime(date.getTime())+"发布");
        } else {
            holder.getNoticeTime().setText(notice.getPUBLISHTIME() + "发布");
        }
        // position is captured when the row is bound, so a click reports the position from the
        // row's last bind.
        if (onItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickLitener.onItemClick(v, position);
                }
            });
        }
        // The pinned text is set only when ISTOP equals the exact string 是. Otherwise it is
        // cleared, so a recycled row does not keep an earlier label.
        if (notice.getISTOP().equals("是")){
            holder.getIsTop().setText("置顶");
        }else{
            holder.getIsTop().setText("");
        }

    }


    /**
     * Parses the pattern yyyy-MM-dd HH:mm:ss in the default locale. Input that fails to parse
     * prints its stack trace and returns null.
     */
    private Date getTime(String time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;

    }

    /**
     * Builds an age from the elapsed milliseconds. For example, 12300000 ms elapsed gives
     * 12300000/3600000 = 3 hours and 12300000/60000%60 = 25 minutes, so the result is 3小时25分钟前.
     * Hours are taken mod 24, which fits callers that only pass times under a day. A zero part is
     * left out, so under one minute gives just 前.
     */
    private String formateTime(long created) {
        StringBuffer when = new StringBuffer();
        long curTime = System.currentTimeMillis();

        long elapsed = curTime - created;
        int hour = 60*60*1000;
        int minute = 60*1000;
        int difference_hours = (int) (elapsed/hour%24);
        if(difference_hours > 0) {
            when.append(difference_hours+"小时");
        }
        int difference_minutes = (int) (elapsed/minute%60);
        if(difference_minutes > 0) {
            when.append(difference_minutes+"分钟");
        }
        return when.append("前").toString();
    }

    @Override
    public int getItemCount() {
        return noticeInfos.get(0).getSearchNoteInfoResult().size();
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * ButterKnife.bind in the constructor fills these fields through the generated binder. Binding
     * fails if the inflated layout lacks any of the ids.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.typeImage)
        ImageView typeImage;

        @Bind(R.id.personName)
        TextView personName;

        @Bind(R.id.noticeTime)
        TextView noticeTime;

        @Bind(R.id.noticeTitle)
        TextView noticeTitle;

        @Bind(R.id.commentCount)
        TextView commentCount;

        @Bind(R.id.isTop)
        TextView isTop;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public TextView getIsTop() {
            return isTop;
        }

        public TextView getNoticeTitle() {
            return noticeTitle;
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

        public TextView getCommentCount() {
            return commentCount;
        }
    }

}
