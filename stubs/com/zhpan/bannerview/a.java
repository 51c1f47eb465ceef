// Stand-in for the BannerViewPager library's BaseBannerAdapter (not served by any registry): says
// which layout a page inflates and binds a page's data to it.
package com.zhpan.bannerview;

public abstract class a<T> {
    /** bindData. */
    protected abstract void d(b<T> holder, T data, int position, int pageSize);

    /** getLayoutId. */
    public abstract int f(int viewType);
}
