/*
 * Lists the videos saved as favourites and lets the user play or delete them. initViews wires the
 * back button and a RecyclerView with a CollectAdapter. A background thread then loads the records
 * stored with use "collect", attaches each record's search source and hands the list back to the
 * UI thread for the adapter. Tapping a row's title starts playback. Tapping its delete icon
 * removes the record from the LitePal database and then from the adapter.
 */
package com.belnofen.video.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belnofen.video.R;
import com.belnofen.video.adapter.CollectAdapter;
import com.belnofen.video.base.BaseActivity;
import com.belnofen.video.entity.SearchResultEntity;
import com.belnofen.video.scrape.SearchManager;
import com.belnofen.video.util2.PlayerUtils2;
import com.belnofen.video.util2.StatusBarHelper;

import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

/**
 * 视频播放收藏页面。
 */
public class CollectActivity extends BaseActivity {
    /**
     * Created in initViews before the loader thread starts, so the click handlers and the
     * UI-thread callback always find it set.
     */
    private CollectAdapter adapter;

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        //设置布局显示
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置适配器
        adapter = new CollectAdapter(R.layout.item_collect);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

            }
        });
        // Child clicks reach the listener below only for view ids registered here: the title and
        // the delete icon.
        adapter.addChildClickViewIds(R.id.tv_title);
        adapter.addChildClickViewIds(R.id.iv_delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                if (view.getId() == R.id.iv_delete) {
                    try {
                        // The database row is deleted before the list item. If that delete throws,
                        // the row stays visible and the failure toast is shown instead. Position
                        // indexes the adapter's current data.
                        LitePal.delete(SearchResultEntity.class, ((SearchResultEntity) adapter.getData().get(position)).getId());
                        adapter.getData().remove(position);
                        adapter.notifyItemRemoved(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("删除失败");
                    }

                }

                if (view.getId() == R.id.tv_title) {
                    PlayerUtils2.startPlay(CollectActivity.this, (SearchResultEntity) adapter.getData().get(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // 耗时操作，开启新线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs here rather than on the main thread. An empty result adds nothing
                // to the adapter.
                List<SearchResultEntity> entitys = LitePal.where("use = ?", "collect").find(SearchResultEntity.class);
                for (SearchResultEntity entity : entitys) {
                    try {
                        // A failing lookup is only logged, so that entity is still listed, just
                        // without its search entity set.
                        entity.setSearchEntity(SearchManager.findSearchEntity(entity.getSourceId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reverses the query's order in place, so the last record returned is shown first.
                Collections.reverse(entitys);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Adapter changes have to happen on the UI thread, hence runOnUiThread.
                        adapter.addData(entitys);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void setupStatusBar() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#FFFFFFFF"), 0);
        StatusBarHelper.setStatusBarDarkText(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initViews();
    }
}
