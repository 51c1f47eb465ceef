/*
 * Drives the search screen: a text field, a flow layout of stored history tags and a two-column
 * hot-search grid. Every route (the Enter key, a history tag, a hot item) first copies its text
 * into searchInput and then opens VideoResourceActivity with it, or shows a toast when the text is
 * empty. History is read from LitePal when the view is built and shown in reverse order. New
 * titles arrive as HistoryEvent over EventBus, which is registered in onCreate and unregistered in
 * onDestroy; each is inserted at the front after any tag with the same text is removed.
 */
package com.belnofen.video.category;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belnofen.video.R;
import com.belnofen.video.activity.VideoResourceActivity;
import com.belnofen.video.adapter.HotSearchAdapter;
import com.belnofen.video.callback.HotSearchCallback;
import com.belnofen.video.base.BaseFragment;
import com.belnofen.video.model.HistoryEvent;
import com.belnofen.video.entity.HotSearchEntity;
import com.belnofen.video.entity.SearchHistoryEntity;
import com.belnofen.video.scrape.HotSearchScraper;
import com.belnofen.video.util2.ShapeUtils;
import com.belnofen.video.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class SearchFragment extends BaseFragment {

    /**
     * historyContainer and searchInput are set in initViews, and historyLayout is set in
     * loadHistory. addHistoryEvent relies on all three, so it only works once createView has run.
     */
    private View historyContainer;
    private FlowLayout historyLayout;
    private EditText searchInput;

    /**
     * Any tag with the same text is removed first, so a title appears once. The new tag is then
     * inserted at index 0, which puts the newest title first. Unlike the tags built in
     * loadHistory, clicking this tag does not remove it.
     */
    private void addHistoryTag(String text) {
        removeTagsMatching(historyLayout,text);
        final TextView tagView = createTagView(text,Color.parseColor("#FF000000"),Color.parseColor("#ECECEC"),Color.parseColor("#FFCCCCCC"),20);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                searchInput.setText(tagView.getText().toString());
                searchInput.setSelection(searchInput.getText().toString().length());
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    showToast("请输入搜索关键字");
                } else {
                    VideoResourceActivity.start(getContext(),searchInput.getText().toString());
                }
            }
        });
        // Index 0 places the tag before every existing child; loadHistory instead appends its tags
        // at the end.
        historyLayout.addView(tagView,0,new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds a single-line tag that is ellipsized at the end, with 5 dp padding on every side. Its
     * rounded background comes from ShapeUtils, built with the given radius, fill colour and
     * stroke colour.
     */
    private TextView createTagView(String text, int textColor, int bgColor,int strokColor,int radius) {
        final TextView tagView = new TextView(getContext());
        tagView.setTextColor(textColor);
        tagView.setBackgroundDrawable(ShapeUtils.createShape(radius,bgColor,strokColor,ViewGroup.LayoutParams.WRAP_CONTENT));
        tagView.setGravity(Gravity.CENTER);
        tagView.setSingleLine(true);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        int padding=FlowLayout.dpToPx(getContext(),5.0F);
        tagView.setPadding(padding,padding,padding,padding);
        tagView.setText(text);
        return tagView;
    }

    /**
     * Loads every stored history row. The rows are reversed so that the last row returned is shown
     * first; for example, rows A, B, C become tags C, B, A. The container is hidden when there are
     * no rows.
     */
    private void loadHistory(View v) {
        List<SearchHistoryEntity> historyList= LitePal.where().find(SearchHistoryEntity.class);
        if (historyList.size()==0){ historyContainer.setVisibility(View.GONE);}
        else {
            historyContainer.setVisibility(View.VISIBLE);
            Collections.reverse(historyList);
        }
        List<String> tags = new ArrayList<>();
        for (SearchHistoryEntity entity:historyList) {
            tags.add(entity.getTitle());
        }
        // historyLayout is assigned here, so loadHistory must run before addHistoryTag or
        // removeTagsMatching.
        historyLayout = v.findViewById(R.id.historyLayout);
        for (int i=0; i < tags.size(); i++) {
            final TextView tagView = createTagView(tags.get(i),Color.parseColor("#FF000000"),Color.parseColor("#ECECEC"),Color.parseColor("#FFCCCCCC"),20);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    searchInput.setText(tagView.getText().toString());
                    searchInput.setSelection(searchInput.getText().toString().length());
                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        showToast("请输入搜索关键字");
                    } else {
                        // Only the tag view is removed here; the stored row stays in the database.
                        historyLayout.removeView(tagView);
                        VideoResourceActivity.start(getContext(),searchInput.getText().toString());
                    }
                }
            });
            // Appending at getChildCount keeps the reversed order; the -2 passed as height equals
            // WRAP_CONTENT.
            historyLayout.addView(tagView,historyLayout.getChildCount(),new ViewGroup.MarginLayoutParams((int) ViewGroup.LayoutParams.WRAP_CONTENT,-2));
        }
    }

    /**
     * Hot searches are shown in a two-column grid. Tapping one fills the input with its title and
     * opens it.
     */
    private void loadHotSearch(View v) {
        RecyclerView hotSearchList = v.findViewById(R.id.hotSearchList);
        hotSearchList.setLayoutManager(new GridLayoutManager(getContext(),2));
        final HotSearchAdapter hotAdapter = new HotSearchAdapter(R.layout.item_rv_hot_search);
        hotSearchList.setAdapter(hotAdapter);

        hotAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                //热搜榜上的点击事件
                searchInput.setText(hotAdapter.getData().get(position).getTitle());
                searchInput.setSelection(searchInput.getText().toString().length());//方法用于设置 EditText 输入光标的位置
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    showToast("请输入搜索关键字");
                } else {
                    VideoResourceActivity.start(getContext(),searchInput.getText().toString());

                }
            }
        });

        HotSearchScraper.fetchHotSearch(new HotSearchCallback() {
            @Override
            public void onSuccess(List<HotSearchEntity> entities) {
                int count=0;
                for (HotSearchEntity entity:entities){
                    // Reaching ten entries returns at once, so at most the first ten are added;
                    // for example, 25 entries yield 10 rows.
                    if (count==10) return;
                    hotAdapter.addData(entity);
                    count++;
                }
                hotAdapter.notifyDataSetChanged();

            }
            @Override
            public void onFailure(String error) { }
        });

    }

    /**
     * historyContainer is looked up before loadHistory runs, because loadHistory toggles its
     * visibility.
     */
    private void initViews(View v) {
        historyContainer=v.findViewById(R.id.historyContainer);
        // This clears both the shown tags and every stored SearchHistoryEntity row, and hides the
        // emptied container.
        v.findViewById(R.id.deleteAll).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                historyLayout.removeAllViews();
                historyContainer.setVisibility(View.GONE);
                LitePal.deleteAll(SearchHistoryEntity.class,"");//清空所有搜索历史记录
            }
        });
        searchInput = v.findViewById(R.id.searchInput);
        // The keyboard shows a search action, while the Enter key itself is handled by the key
        // listener below.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);//EditText设置文本输入类型
        searchInput.invalidate();
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                //enter is pressed
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The soft keyboard is hidden using the window token of whichever view in the
                    // activity currently has focus.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏输入法
                    //历史记录页面里点击到输入栏点击回车搜索事件
                    //判断Editext的内容是否为空
                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        showToast("请输入搜索关键字");
                    } else {
                        VideoResourceActivity.start(getContext(),searchInput.getText().toString());

                    }
                    // Returning true consumes the Enter press; all other keys and key-up events
                    // return false and are passed on.
                    return true;
                } return false;
            }
        });
        loadHistory(v);
        loadHotSearch(v);
    }

    /**
     * Walks the view tree recursively and removes each plain TextView (an exact class match, so
     * subclasses are excluded) whose text equals the given string. Matches are always removed from
     * historyLayout, whichever group is being scanned. Any exception is printed and swallowed.
     */
    private void removeTagsMatching(ViewGroup viewGroup, String text) {
        try {
            for (int i=0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    removeTagsMatching((ViewGroup) childView,text); //这里不能用viewGroup代替childView
                } else if (childView !=null) {
                    if (childView.getClass()==TextView.class && ((TextView)childView).getText().toString().equals(text)) {
                        historyLayout.removeView(childView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread, so the view changes are allowed. The container is shown explicitly
     * because loadHistory hides it when no history is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addHistoryEvent(HistoryEvent event) {
        historyContainer.setVisibility(View.VISIBLE);
        addHistoryTag(event.getTitle());
    }

    @Override public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search,container,false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits event delivery to the fragment's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
