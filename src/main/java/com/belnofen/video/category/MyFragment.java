/*
 * Builds the profile page: shortcut buttons that open other activities or switch the main page,
 * two horizontal strips of saved playback history and collected videos, and a three-cell services
 * grid. createView inflates the layout and wires everything once through initViews. The two strips
 * are refilled by loadHistoryAndCollect each time the fragment resumes or becomes visible to the
 * user. That refill empties both adapters on the main thread, queries the LitePal store on
 * background threads, and posts the results back through each RecyclerView. checkUpdate runs a
 * network request behind a progress dialog and hands a differing version to MainActivity for its
 * update dialog.
 */
package com.belnofen.video.category;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belnofen.video.R;
import com.belnofen.video.activity.CollectActivity;
import com.belnofen.video.activity.HistoryActivity;
import com.belnofen.video.activity.ImpunityActivity;
import com.belnofen.video.activity.MainActivity;
import com.belnofen.video.activity.SettingsActivity;
import com.belnofen.video.activity.VideoDownloaderActivity;
import com.belnofen.video.adapter.MyCollectAdapter;
import com.belnofen.video.adapter.MyHistoryAdapter;
import com.belnofen.video.adapter.ServicesAdapter;
import com.belnofen.video.base.BaseFragment;
import com.belnofen.video.constant.AppConstants;
import com.belnofen.video.entity.SearchResultEntity;
import com.belnofen.video.entity.ServicesEntity;
import com.belnofen.video.pool.AppVersion;
import com.belnofen.video.scrape.SearchManager;
import com.belnofen.video.util2.PlayerUtils2;
import com.belnofen.video.util2.IntentHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import org.litepal.LitePal;

public class MyFragment extends BaseFragment {

    private MyHistoryAdapter historyAdapter;
    private MyCollectAdapter collectAdapter;
    private RecyclerView historyRecyclerView;
    private RecyclerView collectRecyclerView;
    private String TAG = "MyFragment";
    /**
     * Flips to true in onCreate and never back; until then setUserVisibleHint ignores visibility
     * changes and starts no reload.
     */
    protected boolean created = false;

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "createView");
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        initViews(view);
        return view;
    }

    private void initViews(@NonNull View view) {
        view.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), VideoDownloaderActivity.class));
            }
        });

        view.findViewById(R.id.tablePack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the host MainActivity to its home page through its static instance
                // instead of starting a new activity.
                MainActivity.getInstance().selectPage(R.id.home);
            }
        });

        view.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SettingsActivity.class));
            }
        });

        view.findViewById(R.id.historyMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), HistoryActivity.class));
            }
        });
        view.findViewById(R.id.collectMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CollectActivity.class));
            }
        });

        historyRecyclerView = view.findViewById(R.id.history);
        // Both strips scroll horizontally, and with reverseLayout false the first list item sits
        // at the left edge.
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        historyAdapter = new MyHistoryAdapter(R.layout.item_video_filter);
        historyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position indexes the adapter's current data, which loadHistoryAndCollect
                // fills in reversed query order.
                PlayerUtils2.startPlay(getContext(), historyAdapter.getData().get(position));
            }
        });
        historyRecyclerView.setAdapter(historyAdapter);

        collectRecyclerView = view.findViewById(R.id.collect);
        collectRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        collectAdapter = new MyCollectAdapter(R.layout.item_video_filter);
        collectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                PlayerUtils2.startPlay(getContext(), collectAdapter.getData().get(position));
            }
        });
        collectRecyclerView.setAdapter(collectAdapter);

        final RecyclerView servicesRecyclerView = view.findViewById(R.id.services);
        servicesRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        final ServicesAdapter adapter = new ServicesAdapter(R.layout.item_grid_videos);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter1, @NonNull View view, int position) {
                // Clicks are routed by position alone: 0 opens ImpunityActivity, 1 opens the
                // feedback URL, and 2 runs checkUpdate. Reordering the addData calls below without
                // changing these branches would send taps to the wrong action.
                if (position == 0) {
                    startActivity(new Intent(getContext(), ImpunityActivity.class));
                }

                if (position == 1) {
                    IntentHelper.open(getContext(), AppConstants.feedbackUrl, "");
                }

                if (position == 2) {
                    checkUpdate();
                }
            }
        });
        servicesRecyclerView.setAdapter(adapter);
        // Entries are added in the fixed order the click handler above relies on, and each pairs a
        // drawable with its label.
        adapter.addData(new ServicesEntity(R.drawable.disclaimer, "免责声明"));
        adapter.addData(new ServicesEntity(R.drawable.feedback, "意见反馈"));
        adapter.addData(new ServicesEntity(R.drawable.update, "应用更新"));
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a progress dialog and fetches the update descriptor from AppConstants.updateUrl with a
     * 10 second connect timeout. The dialog closes on the final error or on any response.
     */
    public void checkUpdate() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("正在检查更新中...");
        progressDialog.show();
        final RequestCall requestCall = OkHttpUtils.get().url(AppConstants.updateUrl).build();
        requestCall.connTimeOut(10000).execute(new StringCallback() {

            // This field lives in the one callback instance that is passed back to execute on
            // every retry, so the count survives across attempts. One first try plus three retries
            // gives at most four requests.
            private int retryCount = 0;

            @Override
            public void onError(Call call, Exception e, int id) {
                // retry the same request up to three times before giving up
                if (retryCount < 3) {
                    retryCount++;
                    requestCall.execute(this);
                    return;
                }
                // Reached on the fourth failure, with retryCount already at 3. The dialog stays up
                // through all retries and closes on error only here.
                progressDialog.dismiss();
                showToast("检查更新失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // The dialog is dismissed before parsing, so a malformed response still closes it.
                // A missing key or a non-numeric versionCode is caught below and reported as a
                // failed check.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject updateObj = jsonObject.getJSONObject("update");
                    String versionCode = updateObj.getString("versionCode");
                    String versionName = updateObj.getString("versionName");
                    String downUrl = updateObj.getString("downUrl");
                    String updateMsg = updateObj.getString("updateMsg");
                    // isForce is read as text and later turned into a boolean by Boolean.valueOf.
                    // That yields true only for "true" in any letter case, so any other value
                    // gives a non-forced update.
                    String isForce = updateObj.getString("isForce");

                    // Written to shared static state before the version comparison, so it changes
                    // even when the installed app is already current.
                    AppConstants.downloadUrl = downUrl;

                    // The test is inequality, not greater-than: any server code that differs from
                    // the installed one, lower or higher, opens the dialog. Integer.valueOf throws
                    // NumberFormatException on non-numeric text, which lands in the catch.
                    if (Integer.valueOf(versionCode) != AppVersion.getVersionCode(getContext())) {
                        MainActivity.getInstance().showUpdateDialog(versionName, downUrl, updateMsg, Boolean.valueOf(isForce));
                    } else {
                        showToast("已是最新版本");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("检查更新失败");
                }
            }
        });
    }

    /**
     * Rebuilds both strips from scratch. Each list is emptied on the calling thread, then filled
     * by its own background thread, and the two loads run independently and may finish in either
     * order.
     */
    public void loadHistoryAndCollect() {
        Log.d(TAG, "loadHistoryAndCollect executed");
        historyAdapter.setList(null);
        historyAdapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the rows whose use column is "history". The same entity table also holds
                // collected rows, told apart only by this value.
                final List<SearchResultEntity> historyList = LitePal.where("use = ?", "history").find(SearchResultEntity.class);
                for (SearchResultEntity entity : historyList) {
                    try {
                        // Attaches the search source each entry came from. A lookup that throws
                        // leaves that entry without a source but keeps it in the list.
                        entity.setSearchEntity(SearchManager.findSearchEntity(entity.getSourceId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reversed so the strip shows rows in the opposite order to the query result: rows
                // A, B, C come out as C, B, A.
                Collections.reverse(historyList);
                // Adapter changes must happen on the main thread, so post queues them on the
                // view's handler.
                historyRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The raw List cast skips the compile-time element type check when handing
                        // the entities to addData.
                        historyAdapter.addData((List) historyList);
                        historyAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

        collectAdapter.setList(null);
        collectAdapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the same pipeline as the history load, filtered on "collect". The local
                // name historyList is reused here for the collected rows.
                final List<SearchResultEntity> historyList = LitePal.where("use = ?", "collect").find(SearchResultEntity.class);
                for (SearchResultEntity entity : historyList) {
                    try {
                        entity.setSearchEntity(SearchManager.findSearchEntity(entity.getSourceId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Collections.reverse(historyList);
                collectRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        collectAdapter.addData((List) historyList);
                        collectAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        created = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Reloads on every resume, so rows added while another activity was in front appear on
        // return.
        loadHistoryAndCollect();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!created) {
            return;
        }
        if (isVisibleToUser) {
            // Becoming visible triggers a reload; becoming hidden does nothing.
            loadHistoryAndCollect();
        }
    }

}
