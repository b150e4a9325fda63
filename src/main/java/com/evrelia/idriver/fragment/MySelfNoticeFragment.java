/*
 * Shows the user's own notices in a pull-to-refresh list, or an empty-state panel when the server
 * returns none. onCreateView inflates the layout once and reuses it, and initView then binds views
 * and starts a fetch. getTopicData loads in the background, and its onPostExecute parses JSON into
 * the shared noticeInfos list that the adapter reads. Pull-to-refresh, and onResume when the host
 * NoticeActivity flags a refresh, both run the same showNotices-then-getTopicData sequence.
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

public class MySelfNoticeFragment extends Fragment {
    /**
     * Cached root view, kept across onCreateView calls so the layout is inflated only on the first
     * one.
     */
    private View contentView = null;
    @Bind(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recyclerView)
    public RecyclerView recyclerView;
    @Bind(R.id.noNotice)
    LinearLayout noNotice;
    /**
     * Holds one NoticeInfos after a successful load. The adapter and the item-click handler both
     * read element 0, so the list is cleared before each add instead of appended to.
     */
    private List<NoticeInfos> noticeInfos = new ArrayList<>();
    private NoticesListAdapter noticesListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_all_notice, container, false);
        }
        // initView runs on every onCreateView, including when the cached view is reused, so
        // binding and listener setup happen again each time.
        initView();
        return contentView;
    }

    private void initView(){
        ButterKnife.bind(this, contentView);
        // Resets to the list panel so that an earlier empty-state result does not hide the spinner
        // during this load.
        showNotices();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                showNotices();
                getTopicData();
            }
        });
        // Posted to the view's queue so the spinner is switched on once the layout is attached,
        // not during creation.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        getTopicData();
    }

    private void getTopicData(){
        new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... params) {
                long startTime = System.currentTimeMillis();
                // Runs on a worker thread and reads the user id and city code from the static
                // serviceCenterInfo, which must already be set when this fragment loads.
                String result = ServerUtil.getTopics(ServerUtil.serviceCenterInfo.getUserID(), ServerUtil.serviceCenterInfo.getCityCode());
                // keep the refresh indicator visible for at least 500 ms
                long offsetTime = 500 - (System.currentTimeMillis() - startTime);
                // Example: a 180 ms request sleeps 320 ms more, while a 700 ms request gives a
                // negative offset and returns at once.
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
                if (getActivity() == null) {
                    return; // the screen was left while loading
                }
                // A null result or the string "-999" counts as a failed request and shows the
                // network-error toast without parsing.
                if(result != null && !"-999".equals(result)) {
                    Gson goson = new Gson();
                    NoticeInfos notice = goson.fromJson(result, NoticeInfos.class);
                    noticeInfos.clear();
                    noticeInfos.add(notice);
                    // An unparsed body, a null result list or an empty one all switch to the
                    // empty-state panel, and the spinner is still stopped below.
                    if (notice == null || notice.getSearchNoteInfoResult() == null || notice.getSearchNoteInfoResult().size() == 0) {
                        showNoNotices();
                    } else {
                        // The adapter is created once and holds this same noticeInfos list, so
                        // later loads only refill the list and call notifyDataSetChanged.
                        if (noticesListAdapter == null) {
                            noticesListAdapter = new NoticesListAdapter(getActivity(), noticeInfos);
                            noticesListAdapter.setOnItemClickLitener(new NoticesListAdapter.OnItemClickLitener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The position indexes the result list of the single stored
                                    // NoticeInfos. The chosen notice goes to the details screen as
                                    // a Serializable extra, started with request code 30.
                                    NoticeInfos.Notice notice = noticeInfos.get(0).getSearchNoteInfoResult().get(position);
                                    Intent intent = new Intent(getActivity(), NoticeDetailsActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("notice", notice);
                                    intent.putExtras(bundle);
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
                }else{
                    Toast.makeText(getActivity(), "网络异常！请检查网络！", Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires the host to be a NoticeActivity. The flag is cleared after the reload, so a
        // later resume fetches again only if something sets the flag anew.
        if(((NoticeActivity)getActivity()).isMySelfNoticeFragemtRefresh()){
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
            showNotices();
            getTopicData();
            ((NoticeActivity)getActivity()).setIsMySelfNoticeFragemtRefresh(false);
        }
    }

    /**
     * Hides the list container and shows the empty-state panel. showNotices below is its exact
     * inverse.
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
