/*
 * Extends XRecyclerView by installing a LoadingMoreFooter at construction and keeping its own copy
 * of the loading listener, so callers can start a load directly through loadMore(). It also
 * records the last no-more-data flag for isNoMore() and hides the footer whenever that flag is
 * set. setLoadingListener must be called before loadMore, because loadMore calls the stored
 * listener without a null check.
 */
package com.caltavia.tools.tiprings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * 自定义RecyclerView。
 * （1）设置footView。
 * （2）设置没有更多数据时，隐藏footView。
 * （3）加载更多。
 */
public class MXRecyclerView extends XRecyclerView {


    /**
     * This is the same listener that is passed to the superclass; it is kept here because
     * loadMore() needs it.
     */
    private LoadingListener mListener;
    private View mFootView;
    /**
     * This is false until setNoMore is first called.
     */
    private boolean noMore;

    public MXRecyclerView(Context context) {
        this(context, null);
    }

    public MXRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MXRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LoadingMoreFooter footView = new LoadingMoreFooter(getContext());
        footView.setProgressStyle(-1);
        // The footer is kept as a field so that setNoMore can later hide this same footer.
        mFootView = footView;
        setFootView(mFootView);
    }


    /**
     * 如果给recyclerview设置了Footview显示loading的样式，那么就是通过mListener里面的方法请求数据。
     * 所以要重写这个方法，得到mListener的值，之后在loadMore()方法里面就可以直接使用。
     *
     * @param mListener 监听者
     */
    @Override
    public void setLoadingListener(LoadingListener mListener) {
        super.setLoadingListener(mListener);
        this.mListener = mListener;
    }

    /**
     * 加载更多。
     */
    public void loadMore() {
        // This throws NullPointerException if setLoadingListener has not been called yet.
        mListener.onLoadMore();
    }


    /**
     * 记录是否没有更多数据，并隐藏footView。
     *
     * @param noMore 是否没有更多数据
     */
    @Override
    public void setNoMore(boolean noMore) {
        super.setNoMore(noMore);
        // It is stored only so that isNoMore() can report the last value passed in.
        this.noMore = noMore;
        if (mFootView != null) {
            mFootView.setVisibility(GONE);
        }
    }

    /**
     * 是否没有更多数据。
     *
     * @return 没有更多数据时为true
     */
    public boolean isNoMore() {
        return noMore;
    }

}
