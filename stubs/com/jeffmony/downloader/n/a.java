// Stand-in for the downloader library's download listener (com.jeffmony.downloader, a fork no
// registry serves). The manager calls it on the main thread: a default (task reset after delete),
// b error, c pause, d pending, e prepare, f progress (also carries the speed), g start, h success.
package com.jeffmony.downloader.n;

import com.jeffmony.downloader.p.c_2;

public abstract class a {
    public abstract void a(c_2 task);

    public abstract void b(c_2 task);

    public abstract void c(c_2 task);

    public abstract void d(c_2 task);

    public abstract void e(c_2 task);

    public abstract void f(c_2 task);

    public abstract void g(c_2 task);

    public abstract void h(c_2 task);
}
