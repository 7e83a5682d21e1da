/*
 * Lists charge tones fetched from the server for the "a_id" passed in the intent, and plays one
 * when its row is tapped. initView shows a loading view, loads an optional banner and posts the
 * request. resData receives the reply and hides the loading view. It parses the reply through
 * string2Bean into HotTone items for the adapter, and shows the 404 view when no list comes back.
 */
package com.caltavia.tools.tiprings.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.caltavia.publics.ap.PddConst;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.http.HttpUtil;
import com.caltavia.publics.http.ResCallBack;
import com.caltavia.publics.util.BeanUtil;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.tools.tiprings.MediaPlayerManager;
import com.caltavia.tools.tiprings.R;
import com.caltavia.tools.tiprings.adapter.ChargeTipsAdapter;
import com.caltavia.tools.tiprings.adapter.HotRecyclerAdapter;
import com.caltavia.tools.tiprings.model.HotTone;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;

public class PddChargeListActivity extends AppCompatActivity implements ResCallBack, HotRecyclerAdapter.HotOnItemClickListener {
    private XRecyclerView charge_tips_rv;
    private HotRecyclerAdapter adapter;
    private View pdd_loading_holder;
    private View charge_tips_404;
    private ChargeTipsAdapter chargeTipsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdd_ac_charge_list);
        initView();
    }

    private void initView() {
        pdd_loading_holder = findViewById(R.id.pdd_loading_holder);
        // Stays visible until resData runs, whatever the reply.
        pdd_loading_holder.setVisibility(View.VISIBLE);
        charge_tips_404 = findViewById(R.id.charge_tips_404);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        charge_tips_rv = findViewById(R.id.charge_tips_rv);
        charge_tips_rv.setLayoutManager(linearLayoutManager);
        adapter = new HotRecyclerAdapter();
        charge_tips_rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Paging and pull-to-refresh are off because the whole list arrives in one request.
        charge_tips_rv.setLoadingMoreEnabled(false);
        charge_tips_rv.setPullRefreshEnabled(false);
        String a_id = getIntent().getStringExtra("a_id");
        String imageUrl1 = getIntent().getStringExtra("imageUrl1");
        // Only strings starting with http are loaded into the banner; anything else leaves the
        // banner ImageView untouched.
        if (imageUrl1.startsWith("http")) {
            Glide.with(this).load(imageUrl1).into((ImageView) findViewById(R.id.banner_iv));
        }
        // The parameter array reads as alternating names and values: a_id, the channel from
        // PddStar, and ispdd set to 1. The reply comes back through resData.
        HttpUtil.get().post(PddConst.getNetStr("/tipscharge/getTipsList"), this::resData
                , new String[]{"a_id", a_id,
                        "channel", PddStar.get().gother("pdd_channel"),
                        "ispdd","1"});
        findViewById(R.id.go_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Finishes directly, matching the go-back arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void resData(Object obj) {
        try {
            pdd_loading_holder.setVisibility(View.GONE);
            // A byte[] is the response body, and one without a tone list shows the 404 view; a
            // JSONObject is treated as a failed request and shows it too.
            if (obj instanceof byte[]) {
                ArrayList<HotTone> homeBeans = string2Bean(new String((byte[]) obj, StandardCharsets.UTF_8));
                adapter.setItem(homeBeans);
                adapter.notifyDataSetChanged();
                // homeBeans is null when the body lacks "datas" or fails to parse; the adapter
                // still receives that null before the 404 view is shown.
                charge_tips_404.setVisibility(homeBeans == null ? View.VISIBLE : View.GONE);
            } else if (obj instanceof JSONObject) {
                charge_tips_404.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            PdtLog.d(e.toString());
        }
    }

    /**
     * Returns null both for a missing "datas" key and for any parse or conversion error, since
     * exceptions are swallowed; the caller treats null as no result.
     */
    private ArrayList<HotTone> string2Bean(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.has("datas"))
                return (ArrayList<HotTone>) BeanUtil.getList(jsonObject.getJSONArray("datas"),
                        HotTone.class);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onItemClick(View view, int position, String url, String name) {
        // Each tap plays the tapped row's URL through the same player the charging receivers use.
        MediaPlayerManager.get().start(url, false);
    }
}
