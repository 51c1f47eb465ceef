/*
 * Shows one ranking list in a pull-to-refresh RecyclerView and fetches its items through
 * RankScraper from a URL given at construction. The URL is kept both in a field and in the
 * fragment arguments, and createView restores the field from the arguments before initView starts
 * the first load. Every fetch goes through loadRank, which tags the request with a generation
 * number so a late answer to an older request is dropped. A failure swaps in an error view whose
 * tap reloads with a cleared list. Tapping a row opens VideoResourceActivity with that row's
 * title.
 */
package com.belnofen.video.category;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belnofen.video.R;
import com.belnofen.video.activity.VideoResourceActivity;
import com.belnofen.video.adapter.RankAdapter;
import com.belnofen.video.base.BaseFragment;
import com.belnofen.video.entity.RankEntity;
import com.belnofen.video.scrape.RankScraper;

import java.util.List;

public class RankListFragment extends BaseFragment {

    private com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RankAdapter rankAdapter;
    private String TAG = RankListFragment.class.getSimpleName();
    private String url = "";
    private int page = 1;
    // counts loadRank calls; only the answer to the latest one reaches the list
    private int loadGeneration = 0;

    // used when the system recreates the fragment; createView reads the url back from the arguments
    public RankListFragment() {
    }

    public RankListFragment(String url) {
        this.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    // mode 2 clears the current list and shows the empty view before reloading
    private void loadRank(int mode) {
        // Mode 1 skips the clearing and appends to what is already shown; the initial load and
        // load-more use it.
        if (mode == 2) {
            rankAdapter.setEmptyView(createEmptyView());
            rankAdapter.setList(null);
            rankAdapter.notifyDataSetChanged();
        }
        // An empty URL returns here, before the generation counter moves, so an earlier request
        // still counts as the latest.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Log.d(TAG, "getRank url -> " + url);
        // For example, two quick refreshes take generations 1 and 2. When the first answer
        // arrives, loadGeneration is already 2, so that answer is ignored.
        final int generation = ++loadGeneration;
        RankScraper.fetchRank(url, new RankScraper.RankCallback() {
            @Override
            public void onError(String error) {
                // A null activity means the fragment is detached, so its views must not be
                // touched.
                if (generation != loadGeneration || getActivity() == null) return;
                Log.d(TAG, "getRank error");
                rankAdapter.setEmptyView(createErrorView());
                if (refreshLayout.isRefreshing()) {
                    // Ends the spinner after 100 ms, marking the attempt as failed without
                    // flagging that no more data exists.
                    refreshLayout.finishRefresh(100, false, false);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(100, false, false);
                }
            }

            @Override
            public void onSuccess(List<RankEntity> list) {
                if (generation != loadGeneration || getActivity() == null) return;
                Log.d(TAG, "getRank succeed");
                // Appends rather than replaces; when a full reload is wanted, mode 2 has already
                // emptied the list.
                rankAdapter.addData((List) list);
                rankAdapter.notifyDataSetChanged();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(100);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(100);
                }
            }
        });
    }


    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before initView, so the first loadRank sees the URL even when the system rebuilt
        // the fragment through the empty constructor.
        if (getArguments() != null) url = getArguments().getString("url", "");
        View view = inflater.inflate(R.layout.fragment_rank_videos, container, false);
        initView(view);
        return view;
    }

    private View createErrorView() {
        View view = getLayoutInflater().inflate(R.layout.layout_video_error, recyclerView, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the error view reloads in mode 2, which first replaces the error view
                // with the empty view.
                loadRank(2);
            }
        });
        return view;
    }

    private View createEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.layout_video_empty, recyclerView, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {

            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                page = 1;
                loadRank(2);
            }
        });
        // Load-more is switched off, so the listener below does not fire while this stays false.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {

            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                page++;
                loadRank(1);
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rankAdapter = new RankAdapter(R.layout.item_rank_video);
        rankAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                VideoResourceActivity.start(getContext(), rankAdapter.getData().get(position).getTitle());
            }
        });
        recyclerView.setAdapter(rankAdapter);

        // The first load uses mode 1 and appends into the still-empty adapter.
        loadRank(1);
    }

}
