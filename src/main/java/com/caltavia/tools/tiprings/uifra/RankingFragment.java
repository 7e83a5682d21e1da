/*
 * Shows a list of recommended tones fetched from the server and plays them automatically.
 * onCreateView builds the RecyclerView and adapter once, loads a banner ad and posts the list
 * request. On reuse it only reloads the ad. The response arrives in resData, which parses the
 * "datas" array into HotTone items, refreshes the adapter and starts AutoClick on a worker thread.
 * AutoClick fires synthetic row clicks on the UI thread, and onItemClick plays each tapped url
 * through MediaPlayerManager. A real tap, or the view being destroyed, stops the automatic run.
 */
package com.caltavia.tools.tiprings.uifra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.publics.ap.PddConst;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.http.HttpUtil;
import com.caltavia.publics.http.ResCallBack;
import com.caltavia.publics.util.BeanUtil;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.tools.tiprings.MediaPlayerManager;
import com.caltavia.tools.tiprings.R;
import com.caltavia.tools.tiprings.adapter.HotRecyclerAdapter;
import com.caltavia.tools.tiprings.model.HotTone;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class RankingFragment extends Fragment implements ResCallBack, HotRecyclerAdapter.HotOnItemClickListener {

    /**
     * Cached across view recreation, so the list, adapter and network request are set up only
     * once.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private HotRecyclerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is reused, only the ad is reloaded and no new list request is sent.
        if (rootView != null) {
            loadBls();
            return rootView;
        }
        rootView = inflater.inflate(R.layout.pdd_fra_hot, container, false);
        loadBls();
        recyclerView = rootView.findViewById(R.id.hot_recycler_view_holder);
        adapter = new HotRecyclerAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        initData();
        return rootView;
    }

    /**
     * The ad loads only when PddStar.isad() is true. It goes into fra_hot_bls_line with the
     * "bann_code" value at 600 by 120, and any exception is ignored so the list still shows.
     */
    private void loadBls() {
        try {
            if (PddStar.get().isad()) {
                PddStar.get().getCsjBls()
                        .loadAd(getActivity(), rootView.findViewById(R.id.fra_hot_bls_line), PddStar.get().gother("bann_code"), 600, 120);
            }
        } catch (Exception e) {
        }
    }

    private void initData() {
        // The loading view stays visible until resData hides it, whatever the response type.
        rootView.findViewById(R.id.pdd_fra_hot_view).setVisibility(View.VISIBLE);
        // This fragment is the callback, so the reply comes back through resData; the request
        // sends "ispdd" with value "1".
        HttpUtil.get().post(PddConst.getNetStr("/tipscharge/getTjTipsList"),
                RankingFragment.this, "ispdd", "1");
    }

    /**
     * The loading view is hidden before the type check, so a JSONObject or any other type still
     * removes it but leaves the list unchanged.
     */
    @Override
    public void resData(Object data) {
        try {
            rootView.findViewById(R.id.pdd_fra_hot_view).setVisibility(View.GONE);
            if (data instanceof byte[]) {
                String json = new String((byte[]) data, StandardCharsets.UTF_8);
                // This is null when the JSON lacks "datas" or fails to parse, and that null is
                // handed to the adapter as is.
                ArrayList<HotTone> hotTones = string2Bean(json);
                adapter.setItem(hotTones);
                adapter.notifyDataSetChanged();
                // The same AutoClick instance is reused, and its stop flag is never cleared. Once
                // stopped, any later run returns at once.
                Executors.newSingleThreadExecutor().execute(autoClickRunnable);
            } else if(data instanceof JSONObject){

            }
        } catch (Exception e) {
            PdtLog.d(e.toString());
        }
    }

    private ArrayList<HotTone> string2Bean(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("datas")) {
                return (ArrayList<HotTone>) BeanUtil.getList(object.getJSONArray("datas"), HotTone.class);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Set on the UI thread just before a synthetic click and cleared in onItemClick, so that click
     * is told apart from a user tap.
     */
    private boolean isAutoClick = false;

    @Override
    public void onItemClick(View view, int position, String url, String title) {
        // Only a real tap reaches setStop, so the first touch ends auto-play and playback after
        // that is manual.
        if (isAutoClick) {
            //点击事件是自动点击触发
            isAutoClick = false;
        } else {
            //如果人为点击,就停止自动点击
            autoClickRunnable.setStop();
        }
        MediaPlayerManager.get().start(url,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends auto-play with the page, so the loop does not outlive its activity.
        autoClickRunnable.setStop();
    }

    /**
     * Clicks visible rows 0 to 5 in turn, waiting 2 s and then until playback ends after each one;
     * it stops after one full pass, on setStop, or when the page's view is destroyed.
     */
    class AutoClick implements Runnable {
        private volatile boolean stop = false;
        /**
         * Read and incremented inside the posted UI Runnable but reset on the worker thread, so it
         * is volatile.
         */
        private volatile int index = 0;

        public void setStop() {
            this.stop = true;
        }

        @Override
        public void run() {
            int autoPlayCount = 0;
            // Trace: rows 0 to 5 are clicked, then at index 6 it resets to 0 and autoPlayCount
            // becomes 1. That pass still clicks row 0 once more, and the next check exits, giving
            // seven clicks in total.
            while (!stop) {
                if (autoPlayCount >= 1) {
                    stop = true;
                    continue;
                }

                // Any exception in a step, such as a missing activity, is swallowed and the loop
                // goes on, so stop and the pass limit are its only exits.
                try {
                    if (index > 5) {
                        index = 0;
                        autoPlayCount++;
                    }
                    Thread.sleep(100);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getChildAt counts the views currently attached, not adapter
                                // positions, so after scrolling the index refers to visible rows.
                                // When a row is missing the click is skipped but the index still
                                // advances.
                                View view = recyclerView.getChildAt(index);
                                if (view != null) {
                                    isAutoClick = true;
                                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                                    holder.itemView.callOnClick();
                                }
                                index++;
                            } catch (Exception e) {
                            }
                        }
                    });
                    // After each click it waits 2 s for playback to begin, then polls once a
                    // second until MediaPlayerManager reports it has finished.
                    Thread.sleep(2000);
                    while (MediaPlayerManager.get().isPlaying()) {
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * One instance serves the whole fragment, so setStop from onItemClick or onDestroyView reaches
     * the running loop.
     */
    private AutoClick autoClickRunnable = new AutoClick();
}
