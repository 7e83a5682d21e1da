/*
 * Lists HotTone items as ranked rows with a love count. Clicking a row marks it as playing,
 * toggles its menu of three slot buttons and reports the tone's URL and name to the item listener.
 * Each slot button toggles whether this tone's URL, file path and name are stored in one
 * ToneManager slot (insertion, extraction or full). Selecting also saves the tone through MTask
 * and, if the local file is missing, posts a love request and starts the download. Row state lives
 * in four fields shared by all rows, so every row click rebinds the whole list; addItem and
 * setItem do not notify, so callers must refresh.
 */
package com.caltavia.tools.tiprings.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltavia.publics.ap.PddConst;
import com.caltavia.publics.http.HttpUtil;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.tools.tiprings.R;
import com.caltavia.tools.tiprings.ToneManager;
import com.caltavia.tools.tiprings.db.MTask;
import com.caltavia.tools.tiprings.model.HotTone;
import com.caltavia.tools.tiprings.util.DownloaderUtil;

import java.io.File;
import java.util.ArrayList;

public class HotRecyclerAdapter extends RecyclerView.Adapter<HotRecyclerAdapter.HotViewHolder> {

    /**
     * -1 means no row has been expanded yet, so no position matches it on bind.
     */
    private int expandedPosition = -1;
    /**
     * The row shown as playing; it only counts once hasClick is true, because the default 0 would
     * otherwise mark the first row.
     */
    private int currentPosition;
    private boolean hasClick = false;
    /**
     * Whether the menu of the row at expandedPosition is open; the other rows are always bound
     * closed.
     */
    private boolean hasShow = false;

    /**
     * Told after every slot button click, whether the tone was selected or cleared.
     */
    private NoticeListener noticeListener;
    public void setNoticeListener(NoticeListener noticeListener) {
        this.noticeListener = noticeListener;
    }

    /**
     * Rebinds the rows, which refreshes the slot icons while the menu keeps its open or closed
     * state.
     */
    public void hisFresh(){
        notifyDataSetChanged();
    }

    /**
     * Caches the views of one item_hot_list row; item_hot_ll is the menu holding the three slot
     * buttons, each with its own icon image.
     */
    public class HotViewHolder extends RecyclerView.ViewHolder {
        private TextView ranking_tv;
        private TextView name_tv;
        private TextView love_tv;
        private ImageView operate_iv;
        private ImageView playing_iv;

        private View item_hot_ll;//菜单

        private View item_cd_ll;  //充电
        private ImageView item_cd_img;
        private  View item_bc_ll; //拔出
        private ImageView item_bc_img;
        private  View  item_ok_ll ; //完整
        private ImageView item_ok_img;


        public HotViewHolder(View itemView) {
            super(itemView);
            ranking_tv = itemView.findViewById(R.id.hot_ranking_tv);
            name_tv = itemView.findViewById(R.id.hot_name_tv);
            love_tv = itemView.findViewById(R.id.hot_love_tv);
            operate_iv = itemView.findViewById(R.id.hot_operate_iv);
            playing_iv = itemView.findViewById(R.id.hot_playing_iv);


            item_hot_ll = itemView.findViewById(R.id.item_hot_ll);
            item_cd_ll = itemView.findViewById(R.id.item_cd_ll);
            item_bc_ll = itemView.findViewById(R.id.item_bc_ll);
            item_ok_ll = itemView.findViewById(R.id.item_ok_ll);

            item_cd_img = itemView.findViewById(R.id.item_cd_img);
            item_bc_img = itemView.findViewById(R.id.item_bc_img);
            item_ok_img = itemView.findViewById(R.id.item_ok_img);
        }
    }

    /**
     * Null until addItem or setItem runs; getItemCount treats null as an empty list. The caller's
     * list is stored by reference, not copied.
     */
    ArrayList<HotTone> data;

    @NonNull
    @Override
    public HotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hot_list, parent, false);
        return new HotViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull HotViewHolder holder, final int position) {
        HotTone hotTone = data.get(position);
        // Ranking is position plus one, so the first row shows 1.
        holder.ranking_tv.setText(String.valueOf(position + 1));
        holder.name_tv.setText(hotTone.getName());
        holder.love_tv.setText(String.valueOf(hotTone.getLove_count()));


        // Binding the expanded row shows its menu open when hasShow is set, else closed.
        if (expandedPosition == position) {
            PdtLog.d(">>View>>" + holder.item_hot_ll.getVisibility()+">>"+View.GONE);
            if (hasShow){
                holder.item_hot_ll.setVisibility(View.VISIBLE);



                try {
                    String tone_url = hotTone.getResurl();
                    // A slot icon shows as selected when the URL stored for that slot is this
                    // tone's URL. Any exception leaves the icons as they were.
                    if (ToneManager.getInsertion_url(holder.itemView.getContext()).equals(tone_url)) {
                        Glide.with(holder.itemView.getContext()).load(R.drawable.pdt_cd_tips_sed)
                                .into(holder.item_cd_img);
                    } else {
                        Glide.with(holder.itemView.getContext()).load(R.drawable.pdt_cd_tips)
                                .into(holder.item_cd_img);
                    }

                    if (ToneManager.getExtraction_url(holder.itemView.getContext()).equals(tone_url)) {
                        Glide.with(holder.itemView.getContext()).load(R.drawable.pdt_bc_tips_sed)
                                .into(holder.item_bc_img);
                    } else {
                        Glide.with(holder.itemView.getContext()).load(R.drawable.pdt_bc_tips)
                                .into(holder.item_bc_img);
                    }

                    if (ToneManager.getFull_url(holder.itemView.getContext()).equals(tone_url)) {
                        Glide.with(holder.itemView.getContext()).load(R.drawable.pdt_ok_tips_sed)
                                .into(holder.item_ok_img);
                    } else {
                        Glide.with(holder.itemView.getContext()).load(R.drawable.pdt_ok_tips)
                                .into(holder.item_ok_img);
                    }
                }catch (Exception ex){

                }


                // The up arrow marks an open menu; every closed row gets the right arrow.
                Glide.with(holder.itemView.getContext()).load(R.drawable.pdd_ic_uparrow)
                        .into(holder.operate_iv);




            }else{
                holder.item_hot_ll.setVisibility(View.GONE);
                Glide.with(holder.itemView.getContext()).load(R.drawable.pdd_ic_rightarrow)
                        .into(holder.operate_iv);
            }

        } else {
            // Holders are recycled, so a row other than the expanded one must be reset here, or it
            // could keep a menu opened for an earlier position.
            Glide.with(holder.itemView.getContext()).load(R.drawable.pdd_ic_rightarrow)
                    .into(holder.operate_iv);

            holder.item_hot_ll.setVisibility(View.GONE);
        }

        // Only the last clicked row shows the playing icon, and its name view requests focus.
        if (hasClick && currentPosition == position) {
            holder.playing_iv.setVisibility(View.VISIBLE);
            holder.name_tv.requestFocus();
        } else {
            holder.playing_iv.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on another row opens its menu on rebind. A second click on the same row
                // closes it.
                hasShow = expandedPosition != position || !hasShow;
                // Example: row 2 open (hasShow true) and row 2 clicked again gives hasShow false,
                // so it rebinds closed. Clicking row 5 instead gives hasShow true, and row 2
                // rebinds closed because it no longer matches expandedPosition.
                expandedPosition = position;
                currentPosition = position;
                hasClick = true;
                // A full rebind is needed because the previously expanded or playing row must also
                // be redrawn.
                notifyDataSetChanged();
                // The URL and name are read from data at click time, using the position captured
                // at bind time.
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position,
                            data.get(position).getResurl(),
                            data.get(position).getName());
                }
            }
        });

        holder.item_cd_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HotTone hotTone = data.get(position);
                String url = hotTone.getResurl();
                PdtLog.d(">>>充电:" + hotTone.getId() + ">>>" + ToneManager.getFull_url(v.getContext()));
                // If this tone is already the insertion tone, all three insertion values are
                // cleared, which deselects it. Otherwise this tone replaces whatever the slot held
                // before.
                if (ToneManager.getInsertion_url(v.getContext()).equals(url)) {
                    PdtLog.d(">>>充电:" + hotTone.getId() + ">>>" + "SetNULL");
                    ToneManager.setInsertion_url(holder.itemView.getContext(), "");
                    ToneManager.setInsertion_file(holder.itemView.getContext(), "");
                    ToneManager.setInsertion_name(holder.itemView.getContext(), "");
                    Glide.with(holder.itemView.getContext()).load(R.drawable.pdt_cd_tips)
                            .into(holder.item_cd_img);
                } else {
                    PdtLog.d(">>>充电:" + hotTone.getId() + ">>>" + hotTone.getName());
                    // The path is computed and stored before any download exists; upLog downloads
                    // into this same path only if it is missing.
                    String file = DownloaderUtil.getDefaultPath(url, holder.itemView.getContext());
                    ToneManager.setInsertion_url(holder.itemView.getContext(), url);
                    ToneManager.setInsertion_file(holder.itemView.getContext(), file);
                    ToneManager.setInsertion_name(holder.itemView.getContext(), hotTone.getName());
                    // The icon is set directly instead of rebinding, so the menu stays as it is.
                    Glide.with(holder.itemView.getContext()).load(R.drawable.pdt_cd_tips_sed)
                            .into(holder.item_cd_img);

                    //上报收藏
                    MTask.save2Database(hotTone);
                    upLog(file,url,hotTone.getId());

                }

                // Fires for both selecting and clearing, so the listener can refresh other views
                // such as the row icons through hisFresh.
                if (noticeListener!=null){
                    noticeListener.notice(v,position);
                }

            }
        });


        holder.item_bc_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收藏设置
                final HotTone tone = data.get(position);
                final String url = tone.getResurl();
                // Same toggle as the charge button, applied to the extraction slot.
                if (ToneManager.getExtraction_url(v.getContext()).equals(url)) {
                    Glide.with(holder.itemView.getContext()).load(R.drawable.pdt_bc_tips)
                            .into(holder.item_bc_img);
                    ToneManager.setExtraction_url(holder.itemView.getContext(), "");
                    ToneManager.setExtraction_file(holder.itemView.getContext(), "");
                    ToneManager.setExtraction_name(holder.itemView.getContext(), "");
                } else {
                    // Same path rule as the insertion slot: stored now, downloaded by upLog only
                    // if absent.
                    String file = DownloaderUtil.getDefaultPath(url, holder.itemView.getContext());
                    ToneManager.setExtraction_url(holder.itemView.getContext(), url);
                    ToneManager.setExtraction_file(holder.itemView.getContext(), file);
                    ToneManager.setExtraction_name(holder.itemView.getContext(), tone.getName());
                    Glide.with(holder.itemView.getContext()).load(R.drawable.pdt_bc_tips_sed)
                            .into(holder.item_bc_img);
                    //上报收藏
                    MTask.save2Database(tone);
                    upLog(file,url,tone.getId());
                }


                if (noticeListener!=null){
                    noticeListener.notice(v,position);
                }
            }
        });

        holder.item_ok_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收藏设置
                final HotTone tone = data.get(position);
                final String url = tone.getResurl();
                // Same toggle for the full slot; it writes through the clicked view's context
                // rather than the row's.
                if (ToneManager.getFull_url(v.getContext()).equals(url)) {
                    ToneManager.setFull_url(v.getContext(), "");
                    ToneManager.setFull_file(v.getContext(), "");
                    ToneManager.setFull_name(v.getContext(), "");
                    Glide.with(holder.itemView.getContext()).load(R.drawable.pdt_ok_tips)
                            .into(holder.item_ok_img);
                } else {
                    String file = DownloaderUtil.getDefaultPath(url, holder.itemView.getContext());
                    ToneManager.setFull_url(v.getContext(), url);
                    ToneManager.setFull_file(v.getContext(), file);
                    ToneManager.setFull_name(v.getContext(), tone.getName());
                    Glide.with(holder.itemView.getContext()).load(R.drawable.pdt_ok_tips_sed)
                            .into(holder.item_ok_img);

                    //上报收藏
                    MTask.save2Database(tone);
                    upLog(file,url,tone.getId());
                }


                if (noticeListener!=null){
                    noticeListener.notice(v,position);
                }
            }
        });



        if (expandedPosition == position)
            PdtLog.d(">>End>>" + holder.item_hot_ll.getVisibility()+">>"+View.GONE);

    }



    //收藏上报
    private void upLog(String file,String url,String tone_id){
        // The local file's presence gates both requests. A tone whose file already exists is
        // neither reported nor downloaded again, for example when the same tone is set into a
        // second slot after its first download finished.
        File mFile = new File(file);
        if (!mFile.exists()){
            //收藏日志
            HttpUtil.get().post(PddConst.getNetStr("/tipscharge/loveAdd"), null, "ispdd","1","id",tone_id);
            //下载文件
            HttpUtil.get().downFile(url,file);
        }
    }




    /**
     * Receives the clicked slot button view and the row position.
     */
    public interface NoticeListener{
          void notice(View view , int pos);
    }


    /**
     * Receives the clicked row view, its position, and the tone's resurl and name.
     */
    public interface HotOnItemClickListener {
        void onItemClick(View view, int position, String resurl, String name);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Appends into the first list it was given, which is shared with the caller. It does not
     * notify, so new rows appear only after the next rebind.
     */
    public void addItem(ArrayList<HotTone> entities) {
        if (data == null) {
            data = entities;
        } else {
            data.addAll(entities);
        }

    }

    /**
     * Replaces the reference without notifying, so the visible rows stay stale until a rebind.
     * Positions stored in expandedPosition and currentPosition are kept and may point at different
     * tones.
     */
    public void setItem(ArrayList<HotTone> entities) {
        data = entities;

    }


    private HotOnItemClickListener listener;

    public void setOnItemClickListener(HotOnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the list passed in by the caller, since it is held by reference, then drops it so
     * getItemCount returns 0.
     */
    public void release() {
        if (data != null) {
            data.clear();
            data = null;
        }
        listener = null;
        // Clears the current view held by the ToneManager instance.
        ToneManager.get().setNowView(null);
    }

}
