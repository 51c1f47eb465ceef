/*
 * Loads the rows stored with use "history" off the main thread, attaches to each the search source
 * found by its source id, reverses them and hands them to the adapter on the UI thread. Clicks on
 * a row are routed by view id: the title starts playback with the stored row, and the delete icon
 * removes the database row and then the list row.
 */
package com.belnofen.video.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.belnofen.video.R;
import com.belnofen.video.adapter.HistoryAdapter;
import com.belnofen.video.base.BaseActivity;
import com.belnofen.video.entity.SearchResultEntity;
import com.belnofen.video.scrape.SearchManager;
import com.belnofen.video.util2.PlayerUtils2;

import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

/**
 * Watch history, newest first, laid out like CollectActivity's favourites: tapping a title plays
 * it, the delete icon removes the row.
 */
public class HistoryActivity extends BaseActivity {
    /**
     * Created in initViews. The loader thread only reaches it through runOnUiThread.
     */
    private HistoryAdapter adapter;

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(v -> finish());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryAdapter(R.layout.item_collect);
        adapter.addChildClickViewIds(R.id.tv_title);
        adapter.addChildClickViewIds(R.id.iv_delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                // The position comes from the adapter, so it indexes the same data list that
                // addData and remove change.
                SearchResultEntity entity = adapter.getData().get(position);
                if (view.getId() == R.id.iv_delete) {
                    try {
                        // The database row is deleted first. If that throws, the list row stays
                        // and only the toast appears.
                        LitePal.delete(SearchResultEntity.class, entity.getId());
                        adapter.remove(entity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("删除失败");
                    }
                }
                if (view.getId() == R.id.tv_title) {
                    PlayerUtils2.startPlay(HistoryActivity.this, entity);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        new Thread(() -> {
            List<SearchResultEntity> entitys = LitePal.where("use = ?", "history").find(SearchResultEntity.class);
            for (SearchResultEntity entity : entitys) {
                try {
                    // A failed lookup is logged and skipped, and that row's search entity stays as
                    // it was loaded, so one bad source id does not stop the list.
                    entity.setSearchEntity(SearchManager.findSearchEntity(entity.getSourceId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The query returns the oldest first.
            Collections.reverse(entitys);
            // Adapter changes must happen on the UI thread, so the finished list is posted back
            // there.
            runOnUiThread(() -> adapter.addData(entitys));
        }).start();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initViews();
    }
}
