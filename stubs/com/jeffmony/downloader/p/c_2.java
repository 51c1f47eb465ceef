// Stand-in for the downloader library's task item (com.jeffmony.downloader, a fork no registry
// serves): one download, known by its url; the manager j writes its state and progress.
// States: -1 pending, 0 default, 1 prepare, 2 start, 3 downloading, 4 proxy ready, 5 success,
// 6 error, 7 pause.
package com.jeffmony.downloader.p;

import com.jeffmony.downloader.s.f;

public class c_2 {
    private final String url;
    private final String title;
    public volatile int state;
    public volatile String filePath;
    public volatile long downloadedBytes;
    /** Bytes in all; for a playlist an estimate until its last segment is in. */
    public volatile long totalBytes;
    public volatile float percent;
    public volatile long speed;

    public c_2(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String t() {
        return url;
    }

    public String l() {
        return title;
    }

    public String g() {
        return filePath;
    }

    public int q() {
        return state;
    }

    public boolean z() {
        return state == 0;
    }

    public boolean C() {
        return state == -1 || (state >= 1 && state <= 4);
    }

    public boolean A() {
        return state == 6 || state == 7;
    }

    public boolean v() {
        return state == 5;
    }

    public float m() {
        return percent;
    }

    public String p() {
        return f.a(speed) + "/s";
    }

    public String d() {
        return f.a(downloadedBytes);
    }

    public long r() {
        return totalBytes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof c_2 && url != null && url.equals(((c_2) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public String toString() {
        return "c_2{title=" + title + ", url=" + url + ", state=" + state + ", percent=" + percent + ", file=" + filePath + "}";
    }
}
