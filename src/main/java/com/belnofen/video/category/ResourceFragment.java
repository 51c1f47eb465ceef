/*
 * A keyword arrives through the constructor and its arguments, fills the search box in initViews
 * and is searched at once. Later searches start from the Enter key or the search button.
 * startSearch resets the shared counter and list, records the keyword, then asks SearchManager to
 * query all sources. Each source callback counts itself in finishedSearches and posts to the main
 * thread, where its results go into the adapter and updateSearchStatus compares the counter with
 * the source count to show progress or completion.
 */
package com.belnofen.video.category;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belnofen.video.R;
import com.belnofen.video.adapter.VideoResourceAdapter;
import com.belnofen.video.base.BaseFragment;
import com.belnofen.video.callback.SearchCallback;
import com.belnofen.video.model.HistoryEvent;
import com.belnofen.video.entity.SearchEntity;
import com.belnofen.video.entity.SearchHistoryEntity;
import com.belnofen.video.entity.SearchResultEntity;
import com.belnofen.video.scrape.SearchManager;
import com.belnofen.video.util2.PlayerUtils2;
import com.belnofen.video.widget.ProgressBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Runs one keyword against every search source, saves the keyword to search history, and lists all
 * results in one list. Results from quick sources are kept ahead of the others.
 */
public class ResourceFragment extends BaseFragment {

    /**
     * Empty until the constructor sets it or initViews reads it back from the arguments.
     */
    private String keyword = "";
    private Handler mainHandler;
    private EditText searchInput;
    private ImageView clearButton;
    private ProgressBar progressBar;
    private VideoResourceAdapter resultAdapter;
    /**
     * Number of sources that have reported for the current search, success or failure. startSearch
     * sets it to 0.
     */
    private int finishedSearches;
    private TextView statusText;
    private String logTag = "VideoResourceFragment";

    /**
     * The keyword fills the search box and is searched once as soon as the views are built. The
     * handler is tied to the main looper, so search callbacks can reach the UI from whichever
     * thread delivers them.
     */
    public ResourceFragment(String keyword) {
        this.keyword = keyword;
        mainHandler = new Handler(Looper.getMainLooper());
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        setArguments(args);
    }

    /**
     * Used when the system re-creates the fragment: the keyword comes back from the arguments.
     */
    public ResourceFragment() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void initViews(View view) {
        // Arguments win over the field, so a fragment re-created by the system keeps its keyword.
        // The field is only the fallback when the key is absent.
        if (getArguments() != null) keyword = getArguments().getString("keyword", keyword);
        statusText = view.findViewById(R.id.fragment_search_status);

        progressBar = view.findViewById(R.id.fragment_search_progress);
        // Drawing settings for the custom progress bar: green, a 2dp stroke and a 20dp radius,
        // each converted to pixels for this screen.
        progressBar.setColor(getContext().getResources().getColor(R.color.green));
        progressBar.setstrokeWidth(SizeUtils.dp2px(2.0F));
        progressBar.setradius(SizeUtils.dp2px(20.0F));

//        初始化搜索框控件
        searchInput = view.findViewById(R.id.toolbar_search_input);
        searchInput.setText(keyword);
        // Asks the soft keyboard to show its action key as search.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.invalidate();
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter triggers a search, so one press does not search
                // twice. Returning true consumes the event; any other key falls through to the
                // editor.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard through the window token of the currently focused view
                    // before the search starts.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Searches whatever the box holds now, not the keyword the fragment was
                    // created with.
                    startSearch(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
//        点击清除按钮时清除搜索框
        clearButton = view.findViewById(R.id.toolbar_search_clear);
        // Clearing only empties the box. The current results and status stay until the next
        // search.
        clearButton.setOnClickListener(v -> {
            onClearClicked(v);
        });

        TextView searchButton = view.findViewById(R.id.toolbar_search_search);
        searchButton.setOnClickListener(v -> {
            // Same path as the Enter key, except that the keyboard is not hidden.
            onSearchClicked(v);
        });

//        recyclerView数据初始化
        RecyclerView recyclerView = view.findViewById(R.id.fragment_video_search_result_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row is a SearchResultEntity. Its search entity decides where quick results are
        // inserted.
        resultAdapter = new VideoResourceAdapter(R.layout.layout_video_search_item);
        resultAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position indexes the adapter data directly, so the data order must match the
                // displayed order.
                PlayerUtils2.startPlay(getContext(), resultAdapter.getData().get(position));
            }
        });
        recyclerView.setAdapter(resultAdapter);
//        默认执行一次搜索
        String keyword = searchInput.getText().toString();
        // An empty initial keyword does not start a search. It only shows the empty-keyword toast.
        startSearch(keyword);
    }

    private void onClearClicked(View v) {
        searchInput.setText("");
    }

    private void onSearchClicked(View v) {
        String keyword = searchInput.getText().toString();
        startSearch(keyword);
    }

    /**
     * A null or empty keyword shows a toast and leaves the current results and status as they are.
     * Otherwise the counter, the list and the status reset to 0 of the total source count before
     * any source is queried.
     */
    private void startSearch(String keyword) {
        // TextUtils.isEmpty is true for null and for an empty string, but a keyword made only of
        // spaces passes and is searched.
        if (TextUtils.isEmpty(keyword)) {
            BaseFragment.showToast("搜索关键字不能为空");
            return;
        }
        try {
            finishedSearches = 0;
            progressBar.setVisibility(View.VISIBLE);
            // For example, with 5 sources this shows 0/5 until the first callback arrives.
            statusText.setText(String.format("正在搜索中...%s/%s", 0, SearchManager.getSearchEntityCount()));
            // setList(null) empties the adapter's data, so the previous search's results are
            // cleared from view.
            resultAdapter.setList(null);
            resultAdapter.notifyDataSetChanged();

            // Any existing history row with the same title is deleted before the new one is saved,
            // so each keyword appears only once in history. HistoryEvent is posted after the save,
            // so subscribers can already read the new row.
            List<SearchHistoryEntity> listFindFirst = LitePal.where("title = ?", keyword).find(SearchHistoryEntity.class);
            // The lookup only decides whether to log. deleteAll with the same condition would
            // remove nothing when there is no match anyway.
            if (!listFindFirst.isEmpty()) {
                Log.d(logTag, "搜索历史已存在");
                LitePal.deleteAll(SearchHistoryEntity.class, "title = ?", keyword);
            }
            Log.d(logTag, "记录搜索历史");
            SearchHistoryEntity searchHistoryEntity = new SearchHistoryEntity(keyword);
            // save() writes the new row through LitePal, so it is the only and latest entry for
            // this title.
            searchHistoryEntity.save();
            EventBus.getDefault().post(new HistoryEvent(keyword));
            // Callbacks can arrive in any order and on any thread. Each one hops to the main
            // thread through mainHandler before it touches views or the adapter.
            SearchManager.searchAll(keyword, new SearchCallback() {
                @Override
                public void onSuccess(SearchEntity searchEntity, List<SearchResultEntity> results) {
                    Log.d(logTag, "startSearch succeed " + searchEntity.getSiteName() + " size " + results.size());
                    // Successes and failures both count, so the status reaches completion only
                    // after every source has reported, whether or not it returned results.
                    finishedSearches++;

                    // Posting keeps every adapter change on the main thread, in the order the
                    // callbacks posted them.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Quick results go in front of the first non-quick result, so they stay
                            // at the top. Other results go at the end. addData notifies the list.
                            if (searchEntity.isQuick()) {
//                                查找数据中的一个非quick的
                                resultAdapter.addData(getFirstNonQuickIndex(), results);
                            } else {
                                resultAdapter.addData(results);
                            }
                            // Runs after the insert, so a completed status also counts the new
                            // results.
                            updateSearchStatus();
                        }
                    });
                }

                @Override
                public void onFailure(SearchEntity searchEntity, Exception e) {
                    Log.d(logTag, "startSearch failed " + searchEntity.getSiteName() + " Exception " + e.toString());
                    finishedSearches++;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateSearchStatus();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any exception while resetting the views, touching the history table or starting
            // searchAll lands here. The spinner hides and the status shows the exception text
            // instead of a count.
            progressBar.setVisibility(View.GONE);
            statusText.setText("搜索失败：" + e.toString());
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs before the view is returned, so startSearch can use the bar, the status
        // and the adapter that initViews has just found.
        View view = inflater.inflate(R.layout.fragment_video_search, container, false);
        initViews(view);
        return view;
    }

    /**
     * Returns the position where quick results are inserted. It is 0 when the list is empty or the
     * first item is not quick. For example, items quick, quick, normal give 2. If every item is
     * quick, no non-quick item is found and the result is still 0.
     */
    public int getFirstNonQuickIndex() {

        int index = 0;

        //        查找第一个不是quick的位置放数据
        if (resultAdapter.getItemCount() > 0 && resultAdapter.getData().get(0).getSearchEntity().isQuick()) {
            // Item 0 is already known to be quick, so the first match is at position 1 or later.
            for (int i = 0; i < resultAdapter.getData().size(); i++) {
                if (!resultAdapter.getData().get(i).getSearchEntity().isQuick()) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Posted through statusText so the update runs on the view's thread. Completion means the
     * number of reported sources equals the source count. For example, with 5 sources and 3
     * reported, the status shows 3/5. The final count is the total number of items in the adapter.
     */
    public void updateSearchStatus() {
        // Both callers already run on the main thread through mainHandler, so this post moves the
        // update to a later pass of that same thread.
        statusText.post(new Runnable() {
            @Override
            public void run() {
                // The total is read from SearchManager on each update rather than stored when the
                // search started.
                if (finishedSearches == SearchManager.getSearchEntityCount()) {
                    progressBar.setVisibility(View.GONE);
                    // Counts every row in the adapter, which after a finished search is the sum of
                    // all sources' results.
                    statusText.setText(String.format("搜索完成（共%s个结果）", resultAdapter.getItemCount()));
                } else {
                    statusText.setText(String.format("正在搜索中...%s/%s", finishedSearches, SearchManager.getSearchEntityCount()));
                }
            }
        });
    }

}
