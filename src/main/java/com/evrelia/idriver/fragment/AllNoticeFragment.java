/*
 * Shows the service centre city's notices in a pull-to-refresh list, or an empty-state panel when
 * none come back. onCreateView inflates the layout once, binds the views and starts a load.
 * getTopicData fetches JSON on a background thread, then on the main thread parses it with Gson
 * into the shared noticeInfos list and creates or refreshes the adapter. A pull-to-refresh, or
 * onResume when the hosting NoticeActivity has raised its refresh flag, starts the same load.
 * Tapping a row opens NoticeDetailsActivity with that notice.
 */
package com.evrelia.idriver.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.evrelia.idriver.NoticeActivity;
import com.evrelia.idriver.NoticeDetailsActivity;
import com.evrelia.idriver.R;
import com.evrelia.idriver.adapter.NoticesListAdapter;
import com.evrelia.idriver.dto.NoticeInfos;
import com.evrelia.idriver.util.ServerUtil;

import java.util.ArrayList;
import java.util.List;

public class AllNoticeFragment extends Fragment {

    /**
     * Cached root view, reused across onCreateView calls so the layout is inflated only once per
     * fragment instance.
     */
    private View contentView = null;
    @Bind(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.recyclerView)
    public RecyclerView recyclerView;

    @Bind(R.id.noNotice)
    LinearLayout noNotice;

    /**
     * Cleared and then given exactly one parsed result on each successful load. The adapter and
     * the click handler both read element 0.
     */
    private List<NoticeInfos> noticeInfos = new ArrayList<>();

    private NoticesListAdapter noticesListAdapter;

    public AllNoticeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.fragment_all_notice, container, false);
        }
        // Runs on every onCreateView, so each time the view is recreated the views are rebound and
        // a new load starts.
        initView();
        return contentView;
    }

    private void initView() {
        ButterKnife.bind(this, contentView);

        //显示公告列表
        showNotices();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);

        // A pull resets the screen to the list view and reloads. onPostExecute turns the spinner
        // off on both the success path and the failure path.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                showNotices();
                getTopicData();
            }
        });

        // Posted so that the spinner is switched on from the view's message queue, not during
        // initView itself.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        getTopicData();
    }

    private void getTopicData() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // The background work is padded to at least 500 ms. For example, a call taking 120
                // ms gives an offsetTime of 380 and a sleep of that length, while a call taking
                // 700 ms gives -200 and no sleep.
                long startTime = System.currentTimeMillis();
                String jsonString = ServerUtil.getTopics("-1", ServerUtil.serviceCenterInfo.getCityCode());
                long offsetTime = 500 - (System.currentTimeMillis() - startTime);
                if (offsetTime > 0) {
                    try {
                        Thread.sleep(offsetTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return jsonString;
            }

            @Override
            protected void onPostExecute(String jsonString) {
                if (getActivity() == null) {
                    return; // the screen was left while loading
                }
                // Both null and the string "-999" count as a failed request and lead to the toast
                // branch.
                if (jsonString != null && !"-999".equals(jsonString)) {
                    Gson goson = new Gson();
                    NoticeInfos notice = goson.fromJson(jsonString, NoticeInfos.class);
                    noticeInfos.clear();
                    noticeInfos.add(notice);

                    // A null parse result, a missing list or an empty list all switch to the
                    // no-notice panel. The spinner is still stopped afterwards.
                    if (notice == null || notice.getSearchNoteInfoResult() == null || notice.getSearchNoteInfoResult().size() == 0) {
                        showNoNotices();
                    } else {
                        // The adapter is created on the first non-empty result only. Later loads
                        // change noticeInfos in place and then call notifyDataSetChanged.
                        if (null == noticesListAdapter) {
                            noticesListAdapter = new NoticesListAdapter(getActivity(),
                                    noticeInfos);
                            noticesListAdapter.setOnItemClickLitener(new NoticesListAdapter.OnItemClickLitener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The position indexes the single stored result's list. For
                                    // example, position 2 opens the third notice of the latest
                                    // load.
                                    NoticeInfos.Notice n = noticeInfos.get(0).getSearchNoteInfoResult().get(position);

                                    Intent intent = new Intent(getActivity(), NoticeDetailsActivity.class);

                                    Bundle bundle = new Bundle();
                                    // This works only because Notice is Serializable. The details
                                    // screen receives it under the key "notice".
                                    bundle.putSerializable("notice",n);
                                    intent.putExtras(bundle);

                                    // Request code 30 identifies this launch in any result that
                                    // comes back.
                                    startActivityForResult(intent, 30);
                                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                                }
                            });
                            recyclerView.setAdapter(noticesListAdapter);
                        } else {
                            noticesListAdapter.notifyDataSetChanged();
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);

                } else {
                    Toast.makeText(getActivity(), "网络异常！请检查网络！", Toast.LENGTH_SHORT)
                            .show();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity must be a NoticeActivity, or this cast throws. The reload runs only
        // when the flag is set, and the flag is cleared at once so the next resume does not reload
        // again.
        if (((NoticeActivity) getActivity()).isAllNoticeFragemtRefresh()) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
            showNotices();
            getTopicData();
            ((NoticeActivity) getActivity()).setIsAllNoticeFragemtRefresh(false);
        }

    }

    /**
     * After either this method or showNotices, exactly one of the list area and the empty panel is
     * visible.
     */
    private void showNoNotices(){
        swipeRefreshLayout.setVisibility(View.GONE);
        noNotice.setVisibility(View.VISIBLE);
    }

    private void showNotices(){
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        noNotice.setVisibility(View.GONE);
    }
}
