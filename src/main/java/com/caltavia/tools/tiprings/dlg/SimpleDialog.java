/*
 * A two-button dialog whose texts and listener are stored in fields by chained setters and copied
 * into the pdd_dlg_simple layout when the dialog is first created. Since onCreate reads the fields
 * only once, changing them after the first show does not change what is displayed. Both buttons
 * report to the one OnClickBottomListener.
 */
package com.caltavia.tools.tiprings.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltavia.tools.tiprings.R;

/**
 * A dialog with a title, a message and two buttons, set up by chained calls before show().
 */
public class SimpleDialog extends Dialog {
    private String title;
    private String message;
    private String positive;
    private String negtive;
    private OnClickBottomListener onClickBottomListener;

    public SimpleDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any text left unset is null here, which a TextView shows as empty.
        setContentView(R.layout.pdd_dlg_simple);
        ((TextView) findViewById(R.id.simple_title)).setText(title);
        ((TextView) findViewById(R.id.simple_message)).setText(message);
        Button positiveBn = findViewById(R.id.simple_positive);
        Button negtiveBn = findViewById(R.id.simple_negtive);
        positiveBn.setText(positive);
        negtiveBn.setText(negtive);
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, and neither button closes the dialog by
                // itself; dismissing is up to the listener.
                if (onClickBottomListener != null)
                    onClickBottomListener.onPositiveClick();
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null)
                    onClickBottomListener.onNegtiveClick();
            }
        });
    }

    /**
     * This takes a String, so it overloads rather than overrides Dialog.setTitle(CharSequence); a
     * String argument lands here and goes to the simple_title view, not the window title.
     */
    public SimpleDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SimpleDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public SimpleDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public SimpleDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public SimpleDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
