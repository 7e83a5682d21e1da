/*
 * Builds the "more" settings page and wires its rows to other screens. The first onCreateView
 * inflates the layout and runs initView. Later calls return the cached view, so that setup happens
 * once per fragment instance. initView creates a BatteryBeans over the root view to fill the
 * battery and network fields. It also measures the external cache directory on a worker thread and
 * posts the figure back to the UI thread. The cache row asks for confirmation, then resets the
 * label and deletes the directory in the background, and onDestroyView asks BatteryBeans to
 * unregister its receiver.
 */
package com.caltavia.tools.tiprings.uifra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.publics.util.UtilFile;
import com.caltavia.publics.util.ViewExec;
import com.caltavia.tools.tiprings.R;
import com.caltavia.tools.tiprings.acui.AboutActivity;
import com.caltavia.tools.tiprings.acui.FeedBackActivity;
import com.caltavia.tools.tiprings.acui.PrivacyTipsActivity;
import com.caltavia.tools.tiprings.ui.ManualActivity;
import com.caltavia.tools.tiprings.ui.PddDcxjqActivity;
import com.caltavia.tools.tiprings.util.BatteryBeans;

import java.util.concurrent.Executors;

public class MoreFragment extends Fragment {

    /**
     * Inflated once and kept for the fragment's lifetime; every lookup in initView and the async
     * callbacks goes through it.
     */
    private View rootView;
    /**
     * Created in initView and released in onDestroyView; it writes into views under rootView.
     */
    private BatteryBeans batteryBeans;
    private CenterCrop centerCrop;
    private RoundedCorners roundedCorners;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initView and the listeners are
        // set up only once per fragment instance.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.pdd_fra_more, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Any failure in unReg is swallowed, including the NullPointerException raised if initView
        // never ran and batteryBeans is still null.
        super.onDestroyView();
        try {
            batteryBeans.unReg(getActivity());
        } catch (Exception e) {
        }
    }

    /**
     * Each row gets its own click listener, so this must run only after rootView is inflated.
     */
    private void initView() {
        batteryBeans = new BatteryBeans(getContext(), rootView);
        // The size walk can touch many files, so it runs off the main thread in a fresh cached
        // pool.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PdtLog.d(">>" + getContext().getExternalCacheDir().getAbsolutePath());
                    // The value from UtilFile.getSize is divided by 1000 with integer truncation
                    // and given a KB suffix, so 1,234,567 shows as 1234KB and anything under 1000
                    // shows as 0KB.
                    final long dataSize = UtilFile.getSize(getContext().getExternalCacheDir().getAbsolutePath()) / 1000;
                    PdtLog.d(dataSize + "KB");
                    // TextViews may only be changed on the main thread, so the result is posted
                    // back through the activity.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // ViewExec.execMethod gets the view id, expected view class, method
                            // name and parameter types, so setText(CharSequence) is applied to
                            // pdd_more_hc_size.
                            ViewExec.execMethod(rootView, R.id.pdd_more_hc_size, TextView.class, "setText", new Class[]{CharSequence.class}, dataSize + "KB");
                        }
                    });
                } catch (Exception e) {
                    // getExternalCacheDir returns null when shared storage is unavailable; that
                    // and any other failure land here, and the label keeps its layout text.
                    PdtLog.d(">>>Size>>" + e.getMessage());
                }
            }
        });
        rootView.findViewById(R.id.pdd_more_dcjq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PddDcxjqActivity.class);
                getActivity().startActivity(intent);
            }
        });
        /*问题反馈*/
        rootView.findViewById(R.id.more_feed_back_ret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FeedBackActivity.class);
                getActivity().startActivity(intent);
            }
        });
        /*隐私协议*/
        rootView.findViewById(R.id.more_private_xy_ret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PrivacyTipsActivity.class);
                // The "tostr" extra set to "ysxy" is for PrivacyTipsActivity to read; this
                // fragment sets nothing else on the intent.
                intent.putExtra("tostr", "ysxy");
                getActivity().startActivity(intent);
            }
        });
        /*关于用户协议*/
        rootView.findViewById(R.id.more_user_xy_ret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AboutActivity.class);
                startActivity(intent);
            }
        });
        /*使用教程*/
        rootView.findViewById(R.id.more_manual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ManualActivity.class);
                getActivity().startActivity(intent);
            }
        });
        /*清除缓存*/
        rootView.findViewById(R.id.more_hc_szie_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is destructive, so it only happens after the positive button of this
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("确认清除缓存吗?");
                builder.setTitle("清除缓存提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The label is set to 0KB at once, before the deletion has finished, and
                        // it is not measured again afterwards.
                        ViewExec.execMethod(rootView, R.id.pdd_more_hc_size, TextView.class, "setText", new Class[]{CharSequence.class}, "0KB");
                        // Deleting runs on its own worker thread so the dialog closes without
                        // waiting; the elapsed time is only logged.
                        Executors.newCachedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String path = getContext().getExternalCacheDir().getAbsolutePath();
                                    long time = System.currentTimeMillis();
                                    UtilFile.delFn(path);
                                    PdtLog.d("删除:"+(System.currentTimeMillis()-time)+"ms");
                                } catch (Exception e) {
                                    PdtLog.d(">>>Size>>" + e.getMessage());
                                }
                            }
                        });
                    }
                });
                // Cancel only closes the dialog; the cache and the label stay as they were.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }
}
