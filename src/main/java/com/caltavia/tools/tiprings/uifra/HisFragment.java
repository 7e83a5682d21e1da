/*
 * Shows the three charging tones chosen for plug-in, unplug and full charge, read from the "tone"
 * shared preferences, above a list of history rows loaded from the database newest first.
 * onCreateView binds the views and builds the list adapter, then fills the tone labels, then
 * starts the history query, so each later step finds its views and adapter already set. Tapping a
 * tone's clear icon blanks that tone through ToneManager and asks the adapter to refresh. Tapping
 * a tone row opens a dialog that leads to MainActivity. The adapter can call back into init so the
 * saved names are read again.
 */
package com.caltavia.tools.tiprings.uifra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.util.BeanUtil;
import com.caltavia.tools.tiprings.MediaPlayerManager;
import com.caltavia.tools.tiprings.R;
import com.caltavia.tools.tiprings.ToneManager;
import com.caltavia.tools.tiprings.adapter.HotRecyclerAdapter;
import com.caltavia.tools.tiprings.db.SqlManager;
import com.caltavia.tools.tiprings.db.inter.QueryBack;
import com.caltavia.tools.tiprings.db.task.QueryOperatorTask;
import com.caltavia.tools.tiprings.dlg.SimpleDialog;
import com.caltavia.tools.tiprings.model.HotTone;
import com.caltavia.tools.tiprings.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HisFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Each tone has a tappable row, a holder that is visible only while a name is saved, a label
     * for that name and a clear icon.
     */
    private View health_holder_1, health_holder_2, health_holder_3;
    private View insertion_close_holder, extraction_close_holder, full_close_holder;
    private TextView insertion_tv, extraction_tv, full_tv;
    private ImageView insertion_iv, extraction_iv, full_iv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pdd_fra_his, container, false);
        // Order matters: initView creates the adapter that onClick and initData use, and it binds
        // the TextViews that init writes to.
        initView();
        init();
        loadBls();
        initData();
        return rootView;
    }

    /**
     * Runs only when PddStar reports isad. It places what getCsjBls loads into the
     * fra_dcjk_bls_line container, using the code stored under bann_code. Any exception is
     * swallowed, so the rest of the fragment still shows.
     */
    private void loadBls() {
        try {
            if (PddStar.get().isad()) {
                ViewGroup mbls = rootView.findViewById(R.id.fra_dcjk_bls_line);
                String code = PddStar.get().gother("bann_code");
                PddStar.get().getCsjBls().loadAd(getActivity(), mbls, code, 600, 120);
            }
        } catch (Exception e) {
        }
    }

    private void initView() {
        health_holder_1 = rootView.findViewById(R.id.health_holder_1);
        health_holder_2 = rootView.findViewById(R.id.health_holder_2);
        health_holder_3 = rootView.findViewById(R.id.health_holder_3);

        insertion_close_holder = rootView.findViewById(R.id.health_insertion_close_holder);
        extraction_close_holder = rootView.findViewById(R.id.health_extraction_close_holder);
        full_close_holder = rootView.findViewById(R.id.health_full_close_holder);

        insertion_tv = rootView.findViewById(R.id.health_holder_insertion_tv);
        extraction_tv = rootView.findViewById(R.id.health_holder_extraction_tv);
        full_tv = rootView.findViewById(R.id.health_holder_full_tv);

        insertion_iv = rootView.findViewById(R.id.health_holder_insertion_iv);
        extraction_iv = rootView.findViewById(R.id.health_holder_extraction_iv);
        full_iv = rootView.findViewById(R.id.health_holder_full_iv);

        health_holder_1.setOnClickListener(this);
        health_holder_2.setOnClickListener(this);
        health_holder_3.setOnClickListener(this);

        insertion_iv.setOnClickListener(this);
        extraction_iv.setOnClickListener(this);
        full_iv.setOnClickListener(this);

        // The adapter is created here, so it exists before init and initData run.
        initListView();
    }

    /**
     * Reads the three saved names. An empty or missing value (default "") clears the label and
     * hides its holder; otherwise the name is shown and the holder made visible. The adapter's
     * notice callback runs this again, so the labels follow changes made from the list.
     */
    public void init() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("tone", Context.MODE_PRIVATE);
        String ion_n = sharedPreferences.getString("insertion_name", "");
        String ext_n = sharedPreferences.getString("extraction_name", "");
        String full_n = sharedPreferences.getString("full_name", "");
        if (!TextUtils.isEmpty(ion_n)) {
            insertion_tv.setText(ion_n);
            insertion_close_holder.setVisibility(View.VISIBLE);
        } else {
            insertion_tv.setText("");
            insertion_close_holder.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(ext_n)) {
            extraction_tv.setText(ext_n);
            extraction_close_holder.setVisibility(View.VISIBLE);
        } else {
            extraction_tv.setText("");
            extraction_close_holder.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(full_n)) {
            full_tv.setText(full_n);
            full_close_holder.setVisibility(View.VISIBLE);
        } else {
            full_tv.setText("");
            full_close_holder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the adapter free what release holds when the view is destroyed; the check skips
        // this if no adapter was built.
        if (null != adapter)
            adapter.release();
    }

    @Override
    public void onClick(View v) {
        // Each clear icon blanks the name, file and url of its tone and hides its holder, then
        // calls hisFresh on the list. The label text itself stays until init runs again.
        if (v.getId() == R.id.health_holder_insertion_iv) {
            ToneManager.setInsertion_name(getContext(), "");
            ToneManager.setInsertion_file(getContext(), "");
            ToneManager.setInsertion_url(getContext(), "");
            insertion_close_holder.setVisibility(View.GONE);
            Toast.makeText(getContext(), "已移除插入充电提示音", Toast.LENGTH_SHORT).show();
            adapter.hisFresh();
        } else if (v.getId() == R.id.health_holder_extraction_iv) {
            ToneManager.setExtraction_name(getContext(), "");
            ToneManager.setExtraction_file(getContext(), "");
            ToneManager.setExtraction_url(getContext(), "");
            extraction_close_holder.setVisibility(View.GONE);
            Toast.makeText(getContext(), "已移除拔出充电提示音", Toast.LENGTH_SHORT).show();
            adapter.hisFresh();
        } else if (v.getId() == R.id.health_holder_full_iv) {
            ToneManager.setFull_name(getContext(), "");
            ToneManager.setFull_file(getContext(), "");
            ToneManager.setFull_url(getContext(), "");
            full_close_holder.setVisibility(View.GONE);
            Toast.makeText(getContext(), "已移除充满电提示音", Toast.LENGTH_SHORT).show();
            adapter.hisFresh();
        } else if (v.getId() == R.id.health_holder_1) {
            SimpleDialog dialog = new SimpleDialog(getActivity());
            dialog.setTitle("设置插入充电提示音").setMessage("请前往广场提示音中选择并设置").setPositive("确定").setNegtive("取消").setOnClickBottomListener(new SimpleDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("page", 1);
                    getActivity().startActivity(intent);
                }

                @Override
                public void onNegtiveClick() {
                    dialog.dismiss();
                }
            }).show();
        } else if (v.getId() == R.id.health_holder_2) {
            SimpleDialog dialog = new SimpleDialog(getActivity());
            dialog.setTitle("设置拔出充电提示音").setMessage("请前往广场提示音中选择并设置").setPositive("确定").setNegtive("取消").setOnClickBottomListener(new SimpleDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("page", 1);
                    getActivity().startActivity(intent);
                }

                @Override
                public void onNegtiveClick() {
                    dialog.dismiss();
                }
            }).show();
        } else if (v.getId() == R.id.health_holder_3) {
            SimpleDialog dialog = new SimpleDialog(getActivity());
            dialog.setTitle("设置充满电提示音").setMessage("请前往广场提示音中选择并设置").setPositive("确定").setNegtive("取消").setOnClickBottomListener(new SimpleDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("page", 1);
                    getActivity().startActivity(intent);
                }

                @Override
                public void onNegtiveClick() {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private RecyclerView recyclerView;
    private HotRecyclerAdapter adapter;

    /**
     * Tapping an item plays its url through MediaPlayerManager, with false as the second argument.
     */
    private void initListView() {
        adapter = new HotRecyclerAdapter();
        recyclerView = rootView.findViewById(R.id.pdd_history_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new HotRecyclerAdapter.HotOnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, String url, String name) {
                MediaPlayerManager.get().start(url, false);
            }
        });

        adapter.setNoticeListener(new HotRecyclerAdapter.NoticeListener() {
            @Override
            public void notice(View v, int pos) {
                // Re-reading the preferences here keeps the three labels in step with whatever the
                // adapter changed.
                init();
            }
        });
    }

    /**
     * Rows come back as JSON objects and are mapped to HotTone with BeanUtil. A row that fails to
     * map is logged and skipped, so three rows with one bad row give two items. A null or empty
     * result leaves the adapter untouched.
     */
    private void initData() {
        QueryOperatorTask queryTask = new QueryOperatorTask("SELECT * FROM history ORDER BY time DESC", new QueryBack() {
            @Override
            public void queryBack(List<JSONObject> list) {
                if (list != null && list.size() > 0) {
                    ArrayList<HotTone> arrayList = new ArrayList<>();
                    for (JSONObject json : list) {
                        try {
                            arrayList.add((HotTone) BeanUtil.getBean(json, HotTone.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The new items are added first, then the whole list is redrawn.
                    adapter.addItem(arrayList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        queryTask.execute();
    }

    /**
     * Runs the DELETE on a new thread and empties the adapter with a null item list, then posts
     * notifyDataSetChanged to the UI thread.
     */
    private void clearHistory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SqlManager.get().query("DELETE FROM history");
                adapter.setItem(null);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
