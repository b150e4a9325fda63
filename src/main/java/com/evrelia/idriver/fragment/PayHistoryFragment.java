/*
 * Lists the user's payment history in a pull-to-refresh list, or shows an empty panel with either
 * a no-records note or a retry prompt. onCreateView reuses the inflated layout, initData then
 * finds views and wires listeners, and getData starts a background request whose JSON result is
 * parsed into payOrders. Pull-to-refresh and the retry button both run getData, and the back
 * button passes to the activity's back handling.
 */
package com.evrelia.idriver.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evrelia.idriver.R;
import com.evrelia.idriver.adapter.PayHistoryAdapter;
import com.evrelia.idriver.dto.PayHistoryInfo;
import com.evrelia.idriver.util.ServerUtil;

public class PayHistoryFragment extends Fragment implements View.OnClickListener{

    /**
     * Cached root view, inflated only on the first onCreateView, though view lookup and a fetch
     * happen on every call.
     */
    private View contentView = null;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView payHistoryList;
    private Button btnBack, btnPayRefresh;
    private LinearLayout noHistoryPay, hasHistoryPay;
    private TextView textNotice;
    private PayHistoryAdapter adapter;
    /**
     * The last parsed response. Each successful load replaces it and hands it to a new adapter.
     */
    private PayHistoryInfo payOrders;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(contentView == null){
            contentView = inflater.inflate(R.layout.fragment_payhistory, container, false);
        }
        initData();
        getData();
        return contentView;
    }

    private void initData(){
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.loadingPayHistory);
        payHistoryList = (RecyclerView) contentView.findViewById(R.id.payHistoryList);
        btnBack = (Button) contentView.findViewById(R.id.btnPayHistoryBack);
        noHistoryPay = (LinearLayout) contentView.findViewById(R.id.noHistoryPay);
        hasHistoryPay = (LinearLayout) contentView.findViewById(R.id.hasHistoryPay);
        textNotice = (TextView) contentView.findViewById(R.id.textNotice);
        btnPayRefresh = (Button) contentView.findViewById(R.id.btnPayRefresh);
        btnBack.setOnClickListener(this);
        btnPayRefresh.setOnClickListener(this);
        // Starts on the list panel, and getData switches to the empty panel on a failure or when
        // there are no records.
        showPayList();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                getData();
            }
        });
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Posted to the view's message queue so the spinner turns on once the layout is attached,
        // for the fetch that onCreateView starts right after initData.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        payHistoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void getData(){
        // Nothing is fetched while serviceCenterInfo is null; the empty panel then asks for a retry.
        if(ServerUtil.serviceCenterInfo != null){
             new AsyncTask<Void, Void, String>(){
                @Override
                protected String doInBackground(Void... params) {
                    long startTime = System.currentTimeMillis();
                    // Runs on a worker thread. serviceCenterInfo was checked for null before the
                    // task started.
                    String result = ServerUtil.getPayHistory(ServerUtil.serviceCenterInfo.getUserID());
                    // keep the refresh indicator visible for at least 500 ms
                    long offsetTime = 500 - (System.currentTimeMillis() - startTime);
                    // Example: a 120 ms request sleeps another 380 ms, while one that takes over
                    // 500 ms returns with no delay.
                    if(offsetTime > 0){
                        try {
                            Thread.sleep(offsetTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    // Skips all view updates if the fragment has left its activity during the
                    // request, since the Toast and the adapter both need that context.
                    if(getActivity() == null){
                        return;
                    }
                    // A null result or "-999" counts as a failure: a toast, then the empty panel
                    // with a retry prompt, then the spinner stops.
                    if(result != null && !"-999".equals(result)) {
                        Gson goson = new Gson();
                        payOrders = goson.fromJson(result, PayHistoryInfo.class);
                        // No body, no result list or an empty list shows the no-records message
                        // instead of an empty list.
                        if(payOrders == null || payOrders.getSearchUnionPayInfoResult() == null || payOrders.getSearchUnionPayInfoResult().size() == 0){
                            showNoPayNotice();
                            textNotice.setText("暂无历史支付记录！");
                        }else{
                            showPayList();
                            // Both branches end with a new PayHistoryAdapter built from the latest
                            // payOrders and set on the list, so the list shows this response.
                            if(adapter == null){
                                adapter = new PayHistoryAdapter(getActivity(), payOrders);
                                payHistoryList.setAdapter(adapter);
                            }else{
                             payHistoryList.setAdapter(adapter = new PayHistoryAdapter(getActivity(), payOrders));
                            }
                        }
                        refreshLayout.setRefreshing(false);
                    }else{
                        Toast.makeText(getActivity(), "网络异常！获取记录失败！", Toast.LENGTH_SHORT).show();
                        showNoPayNotice();
                        textNotice.setText("请检查网络后刷新！");
                        refreshLayout.setRefreshing(false);
                    }
                }
            }.execute();
        }else{
            showNoPayNotice();
            textNotice.setText("请检查网络后刷新！");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry from the empty panel: switch back to the list panel and post the spinner on
            // before fetching again. The result then decides which panel stays.
            case R.id.btnPayRefresh:
                showPayList();
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                getData();
                break;
            case R.id.btnPayHistoryBack:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Shows hasHistoryPay and hides noHistoryPay, and showNoPayNotice below does the reverse.
     */
    private void showPayList(){
        hasHistoryPay.setVisibility(View.VISIBLE);
        noHistoryPay.setVisibility(View.GONE);
    }

    private void showNoPayNotice(){
        hasHistoryPay.setVisibility(View.GONE);
        noHistoryPay.setVisibility(View.VISIBLE);
    }
}
