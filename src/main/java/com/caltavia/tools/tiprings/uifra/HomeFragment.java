/*
 * Builds the home screen from an album list fetched over HTTP and lays it out in blocks of up to
 * eight albums. onCreateView inflates the view once and starts the request, with this fragment as
 * the callback. resData parses the datas array into HomeAlbum objects and passes them to
 * addBlockView until none are left. A comma-terminated string of album ids, stored under adViewIds
 * in PddStar, decides which albums show the tips label and which open directly. Other albums go
 * first to the object from getVideo and open only when its task gets a true first argument.
 */
package com.caltavia.tools.tiprings.uifra;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.caltavia.publics.ap.PddConst;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.ap.inter.InterFullVideo;
import com.caltavia.publics.http.HttpUtil;
import com.caltavia.publics.http.ResCallBack;
import com.caltavia.publics.util.BeanUtil;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.tools.tiprings.R;
import com.caltavia.tools.tiprings.model.HomeAlbum;
import com.caltavia.tools.tiprings.ui.PddChargeListActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements ResCallBack {
    private View rootView;
    private View loading_v;
    private LinearLayout home_fra_line;
    private RoundedCorners roundedCorners;
    private CenterCrop centerCrop;

    private DisplayMetrics dm;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached rootView is returned as is, so the album request and block building run only
        // once per fragment instance; only loadBls runs again.
        if (null != rootView) {
            loadBls();
            return rootView;
        }

        rootView = inflater.inflate(R.layout.pdd_fra_home, container, false);
        loadBls();
        home_fra_line = rootView.findViewById(R.id.home_fra_line);
        // The content line stays hidden, with the loading holder on screen, until addBlockView
        // attaches the first block.
        home_fra_line.setVisibility(View.GONE);

        loading_v = rootView.findViewById(R.id.home_loading_holder);

        centerCrop = new CenterCrop();
        // One RoundedCorners with a dp_6 radius and one CenterCrop are shared by every album
        // image.
        roundedCorners = new RoundedCorners((int) getResources().getDimension(R.dimen.dp_6));
        dm = getResources().getDisplayMetrics();

        initData();
        return rootView;
    }

    /**
     * Runs only when isad is true. It fills fra_home_bls_line using the code under bann_code, and
     * any exception is swallowed.
     */
    private void loadBls() {
        try {
            if (PddStar.get().isad()) {
                ViewGroup mbls = rootView.findViewById(R.id.fra_home_bls_line);
                String code = PddStar.get().gother("bann_code");
                PddStar.get().getCsjBls().loadAd(getActivity(), mbls, code, 600, 120);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts the channel taken from pdd_channel and ispdd set to 1 as key-value pairs; the reply
     * arrives in resData.
     */
    private void initData() {
        String url = PddConst.getNetStr("/tipscharge/getAlbum");
        HttpUtil.get().
                post(url, this, "channel", PddStar.get().gother("pdd_channel"), "ispdd", "1");
    }

    /**
     * The whole item view is the click target. The tips TextView is passed along so clickView can
     * hide it once the album opens.
     */
    private void setViewOnClick(View v, TextView textView, String imgurl, String imgurl1, String name, String id) {
        try {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickView(textView, imgurl, imgurl1, name, id);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Puts the album id, name and both image URLs into the intent. When isad is true and the id is
     * not yet in adViewIds, the intent goes with a task to the video object and loadAd is called.
     * In every other case, including when isad is false, the list activity starts at once.
     */
    private void clickView(TextView textView, String imgurl, String imgurl1, String name, String id) {
        Intent intent = new Intent(getContext(), PddChargeListActivity.class);
        intent.putExtra("a_id", id);
        intent.putExtra("a_name", name);
        intent.putExtra("imageUrl", imgurl);
        intent.putExtra("imageUrl1", imgurl1);
        if (PddStar.get().isad()) {
            // This is a membership test: the id followed by a comma must appear in the stored
            // string, e.g. id 7 is found in "3,7,".
            if (!PddStar.get().gother("adViewIds").contains(id + ",")) {
                AsyncTask<Object, Void, Intent> asyncTask = new AsyncTask<Object, Void, Intent>() {
                    // objects: [0] whether the ad was watched, [1] the intent to start, [2] the album id
                    @Override
                    protected Intent doInBackground(Object... objects) {
                        if (null == objects || objects.length < 1)
                            return null;
                        PdtLog.d(">>>>" + objects.length);

                        try {
                            // Only a true first argument records the id, saves the stored values
                            // and returns the intent. False, a short array or a wrong type gives
                            // null, and nothing opens.
                            if ((Boolean) objects[0]) {
                                try {
                                    String adViewIds = PddStar.get().gother("adViewIds");
                                    if (!adViewIds.contains(objects[2].toString() + ",")) {
                                        adViewIds = adViewIds + objects[2].toString() + ",";
                                        PddStar.get().set("adViewIds", adViewIds);
                                        PddStar.get().save(getContext());
                                    }
                                } catch (Exception e) {
                                }
                                return (Intent) objects[1];
                            }
                        } catch (Exception ex) {
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Intent result) {
                        // A non-null result hides this item's tips label and starts the intent
                        // captured from clickView.
                        if (null != result) {
                            textView.setVisibility(View.GONE);
                            getActivity().startActivity(intent);
                        }
                    }
                };
                InterFullVideo video = PddStar.get().getVideo();
                // setActivity receives the activity, the task, false, the intent and the album id;
                // running the task is left to that object.
                video.setActivity(getActivity(), asyncTask, false, intent, id);
                video.loadAd();
            } else {
                getActivity().startActivity(intent);
            }
        } else {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Grid items load imgurl; an image URL that does not start with http hides the image instead.
     * The tips label shows only while isad is true and the id is missing from adViewIds.
     */
    private View getGridView(String imgurl, String imgurl1, String name, String id) {
        View view_holder = LayoutInflater.from(rootView.getContext()).inflate(R.layout.item_home_view_holder_1, (ViewGroup) rootView, false);
        TextView adTipsView = view_holder.findViewById(R.id.tv_ad_tips);
        if (PddStar.get().isad()) {
            if (!PddStar.get().gother("adViewIds").contains(id + ",")) {
                adTipsView.setVisibility(View.VISIBLE);
            }
        }
        ImageView iv = view_holder.findViewById(R.id.home_view_holder_iv);
        if (imgurl.startsWith("http")) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(rootView.getContext()).load(imgurl).transform(centerCrop, roundedCorners);
            requestBuilder.into(iv);
        } else {
            iv.setVisibility(View.GONE);
        }
        TextView tv = view_holder.findViewById(R.id.home_view_holder_tv);
        tv.setText(name);
        setViewOnClick(view_holder, adTipsView, imgurl, imgurl1, name, id);
        return view_holder;
    }

    /**
     * Same as getGridView, except it inflates item_home_view_holder_2 and loads imgurl1.
     */
    private View getLineItemView(String imgurl, String imgurl1, String name, String id) {
        View view_holder = LayoutInflater.from(rootView.getContext()).inflate(R.layout.item_home_view_holder_2, (ViewGroup) rootView, false);
        TextView adTipsView = view_holder.findViewById(R.id.tv_ad_tips);
        if (PddStar.get().isad()) {
            if (!PddStar.get().gother("adViewIds").contains(id + ",")) {
                adTipsView.setVisibility(View.VISIBLE);
            }
        }
        ImageView iv = view_holder.findViewById(R.id.home_view_holder_iv);
        if (imgurl1.startsWith("http")) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(rootView.getContext()).load(imgurl1).transform(centerCrop, roundedCorners);
            requestBuilder.into(iv);
        } else {
            iv.setVisibility(View.GONE);
        }
        TextView tv = view_holder.findViewById(R.id.home_view_holder_tv);
        tv.setText(name);
        setViewOnClick(view_holder, adTipsView, imgurl, imgurl1, name, id);
        return view_holder;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void resData(Object o) {
        try {
            if (o instanceof byte[]) {
                String res = new String((byte[]) o, StandardCharsets.UTF_8);
                ArrayList<HomeAlbum> list = string2Bean(res);
                if (null == list)
                    return;
                // Each addBlockView call removes up to eight albums into one block, e.g. 20 albums
                // give blocks of 8, 8 and 4.
                while (list.size() > 0) {
                    addBlockView(list);
                }
            } else if (o instanceof JSONObject) {

            }
        } catch (Exception e) {
            PdtLog.d(e.toString());
        }
    }

    /**
     * Removes albums from the front of the caller's list, so the caller's loop ends once all of
     * them are used.
     */
    private void addBlockView(List<HomeAlbum> list) {
        try {
            View view_holder = LayoutInflater.from(rootView.getContext()).inflate(R.layout.item_home_view_holder, (ViewGroup) rootView, false);
            LinearLayout grid1 = view_holder.findViewById(R.id.home_fra_view_grid1);
            LinearLayout grid2 = view_holder.findViewById(R.id.home_fra_view_grid2);
            LinearLayout line = view_holder.findViewById(R.id.home_fra_view_line);
            int count = 0;
            while (list.size() > 0) {
                HomeAlbum homeAlbum = list.remove(0);
                count++;
                // the first album of each block is marked as already unlocked
                if (count <= 1) {
                    // The id is stored with set only; unlike in clickView's task, save is not
                    // called here. Because this runs before the album's view is built, that first
                    // album never shows the tips label.
                    String adViewIds = PddStar.get().gother("adViewIds");
                    if (!adViewIds.contains(homeAlbum.getId() + ",")) {
                        adViewIds = adViewIds + homeAlbum.getId() + ",";
                        PddStar.get().set("adViewIds", adViewIds);
                    }
                }

                // Albums 1 to 6 go to the two grid columns: odd counts go to grid2 and even counts
                // to grid1, so 1, 3 and 5 fill grid2 and 2, 4 and 6 fill grid1. Albums 7 and 8 go
                // to the line as wide items.
                if (count <= 6) {
                    View gridItem = getGridView(homeAlbum.getImgurl(), homeAlbum.getImgurl1(), homeAlbum.getName(), homeAlbum.getId());
                    if (count % 2 == 0) {
                        grid1.addView(gridItem);
                    } else {
                        grid2.addView(gridItem);
                    }
                } else {
                    line.addView(getLineItemView(homeAlbum.getImgurl(), homeAlbum.getImgurl1(), homeAlbum.getName(), homeAlbum.getId()));
                }
                if (count >= 8)
                    break;
            }
            // The block is attached and the loading holder hidden through runOnUiThread. The same
            // steps run for every block, so the first block ends the loading state.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    home_fra_line.setVisibility(View.VISIBLE);
                    home_fra_line.addView(view_holder);
                    loading_v.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the reply has no datas key or fails to parse; otherwise returns the
     * HomeAlbum list built by BeanUtil.
     */
    private ArrayList<HomeAlbum> string2Bean(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("datas")) {
                JSONArray albumList = jsonObject.getJSONArray("datas");
                return (ArrayList<HomeAlbum>) BeanUtil.getList(albumList, HomeAlbum.class);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
