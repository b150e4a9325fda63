/*
 * Fills a RecyclerView with payment records taken from the result list of a single PayHistoryInfo.
 * Each row shows the order id, account, amount, status, creation time and remark in six TextViews,
 * which the holder finds once when it is created.
 */
package com.evrelia.idriver.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrelia.idriver.R;
import com.evrelia.idriver.dto.PayHistoryInfo;

public class PayHistoryAdapter extends RecyclerView.Adapter<PayHistoryAdapter.MyViewHolder>{
    private PayHistoryInfo payOrders;
    private LayoutInflater inflater;

    /**
     * The PayHistoryInfo is kept as given, so later changes to its result list show up when rows
     * are next bound.
     */
    public PayHistoryAdapter(Context context,PayHistoryInfo payOrders) {
        this.payOrders = payOrders;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recyclerview_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the result list, the same list that onBindViewHolder
        // indexes by position.
        return payOrders.getSearchUnionPayInfoResult().size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every field fetches the entry at position again.
        holder.getOrderID().setText(payOrders.getSearchUnionPayInfoResult().get(position).getOrderId());
        holder.getPayAccount().setText(payOrders.getSearchUnionPayInfoResult().get(position).getAccNo());
        holder.getPayMoney().setText(payOrders.getSearchUnionPayInfoResult().get(position).getMoney());
        holder.getPayState().setText(payOrders.getSearchUnionPayInfoResult().get(position).getStatus());
        holder.getPayTime().setText(payOrders.getSearchUnionPayInfoResult().get(position).getCreateTime());
        holder.getPayRemark().setText(payOrders.getSearchUnionPayInfoResult().get(position).getRemark());
    }

    /**
     * The views are looked up once here so that rebinding a recycled row does not search the
     * layout again. A missing id in recyclerview_item leaves that field null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView orderID;
        private TextView payState;
        private TextView payAccount;
        private TextView payMoney;
        private TextView payTime;
        private TextView payRemark;
        public MyViewHolder(View itemView) {
            super(itemView);
            orderID = (TextView)itemView.findViewById(R.id.textOrderID);
            payState = (TextView)itemView.findViewById(R.id.textPayState);
            payAccount = (TextView)itemView.findViewById(R.id.textPayAccount);
            payMoney = (TextView)itemView.findViewById(R.id.textMoney);
            payTime = (TextView)itemView.findViewById(R.id.textPayTime);
            payRemark = (TextView)itemView.findViewById(R.id.textPayRemark);
        }

        public TextView getOrderID() {
            return orderID;
        }

        public TextView getPayState() {
            return payState;
        }

        public TextView getPayAccount() {
            return payAccount;
        }

        public TextView getPayMoney() {
            return payMoney;
        }

        public TextView getPayTime() {
            return payTime;
        }

        public TextView getPayRemark() {
            return payRemark;
        }
    }

}
