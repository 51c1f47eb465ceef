// Stand-in for the downloader library's task-list callback (com.jeffmony.downloader, a fork no
// registry serves): a(tasks) receives the manager's tasks, on the main thread.
package com.jeffmony.downloader.n;

import com.jeffmony.downloader.p.c_2;

import java.util.List;

public interface b {
    void a(List<c_2> tasks);
}
