/*
 * Shows a list of JSON items as single text rows, and tapping a row plays that item's "resurl"
 * through the shared MediaPlayerManager. Data comes in through setImageList or addList, and each
 * triggers a full rebind. loadMore(false) tells the hosting XRecyclerView that a page load is
 * finished, so onCreateViewHolder must have run first to store the parent.
 */
package com.caltavia.tools.tiprings.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.caltavia.publics.util.JsonUtil;
import com.caltavia.tools.tiprings.MediaPlayerManager;
import com.caltavia.tools.tiprings.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 充电提示音
 */
public class ChargeTipsAdapter extends RecyclerView.Adapter<ChargeTipsAdapter.ViewHolder> {

    private Activity mActivity;

    /**
     * Starts empty so getItemCount is 0 before any data arrives. setImageList stores the caller's
     * list itself, so later addList calls append into that same list object.
     */
    private List<JSONObject> imageList = new ArrayList<JSONObject>();
    private ViewGroup parent;

    private boolean loadMore = false;
    private boolean isInDb = false;

    public ChargeTipsAdapter(Activity act) {
        mActivity = act;
    }

    public void setInDb(boolean is) {
        this.isInDb = is;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept so loadMore can reach the RecyclerView later; it holds whichever parent created the
        // most recent holder.
        this.parent = parent;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charge_tips, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A row whose object lacks "name" shows empty text.
        holder.textView.setText(JsonUtil.getString(imageList.get(position), "name", ""));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read again at click time with the position captured at bind time, so
                // a list replaced since binding is looked up by that old index.
                MediaPlayerManager.get().start(JsonUtil.getString(imageList.get(position), "resurl", ""), false);
            }
        });
    }


    //加载更多的时候调用
    public void loadMore(Boolean isLoadMore) {
        this.loadMore = isLoadMore;
        if (!isLoadMore) {
            // Runs only after onCreateViewHolder has stored parent, the XRecyclerView that holds
            // the rows; only a false argument ends the load-more state.
            XRecyclerView mRecyclerView = (XRecyclerView) parent;
            mRecyclerView.loadMoreComplete();
        }
    }

    public void setImageList(List<JSONObject> imageList) {
        this.imageList = imageList;
        notifyDataSetChanged();
    }

    public void addList(List<JSONObject> list) {
        // Covers a prior setImageList(null): the given list is adopted instead of appended.
        if (imageList == null) {
            this.imageList = list;
        } else {
            imageList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_name);
        }
    }


}
