/*
 * Receives one source's search response, parses it with parseResults and reports to the task's
 * callback, resending the same request on errors before reporting failure.
 */
package com.belnofen.video.scrape;

import com.belnofen.video.callback.SearchCallback;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

class SearchTaskCallback extends StringCallback {
    final SearchTask task;
    final RequestCall retryCall;
    /**
     * Checked before it is raised, so three retries happen and the fourth error reports failure
     * with its exception.
     */
    private int count = 0;

    SearchTaskCallback(SearchTask task, RequestCall call) {
        this.task = task;
        retryCall = call;
    }

    @Override
    public void onResponse(String body, int id) {
        SearchCallback callback = task.callback;
        callback.onSuccess(task.entity, SearchManager.parseResults(task.entity, body));
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // retry the same request up to three times before reporting the error
        if (count < 3) {
            ++count;
            retryCall.execute(this);
        } else {
            task.callback.onFailure(task.entity, e);
        }
    }
}
