// Stand-in for the BannerViewPager library's BaseBannerAdapter (not served by any registry): says
// which layout a page inflates and binds a page's data to it.
package com.zhpan.bannerview;

public abstract class BaseBannerAdapter<T> {
    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public abstract int getLayoutId(int viewType);
}
