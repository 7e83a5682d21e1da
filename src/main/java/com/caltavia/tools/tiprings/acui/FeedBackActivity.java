/*
 * Collects feedback text, posts it to the feedback path of the server, and reports the outcome
 * with a toast. The send listener checks the text and starts the request, passing the activity
 * itself as the callback, so resData handles whatever the request hands back. The edit text is
 * read on send and cleared only on success.
 */
package com.caltavia.tools.tiprings.acui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavia.publics.ap.PddConst;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.http.HttpUtil;
import com.caltavia.publics.http.ResCallBack;
import com.caltavia.tools.tiprings.R;

/**
 * Sends the typed feedback to the server; empty text is refused.
 */
public class FeedBackActivity extends AppCompatActivity implements ResCallBack {
    private EditText feed_back_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdd_ac_feed_back);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        feed_back_et = findViewById(R.id.feed_back_et);
        findViewById(R.id.feed_back_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes text of only spaces count as empty, so it is refused with a
                // toast and nothing is sent.
                String content = feed_back_et.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(FeedBackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // After the callback the arguments alternate key and value: the content, the
                // channel from the saved settings under pdd_channel, and ispdd fixed at "1".
                HttpUtil.get().post(PddConst.getNetStr("/tipscharge/feedback"), FeedBackActivity.this,
                        "content", content, "channel", PddStar.get().gother("pdd_channel"), "ispdd", "1");
            }
        });
    }

    @Override
    public void resData(Object obj) {
        // A byte[] counts as success; any other object, null included, shows the failure toast and
        // keeps the typed text so it can be sent again.
        if (obj instanceof byte[]) {
            feed_back_et.setText("");
            Toast.makeText(this, "反馈已提交，谢谢", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
