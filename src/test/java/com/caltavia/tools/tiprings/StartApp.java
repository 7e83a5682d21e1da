package com.caltavia.tools.tiprings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavia.tools.tiprings.ui.MainActivity;

import org.junit.Test;

/**
 * The start (README): runs the tone server replacement on this machine and launches the
 * manifest's launcher activity under Robolectric, the app's host here; waits until the home page
 * has loaded and prints the texts that the screen shows. Not part of the normal test run.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("tone server: " + System.getProperty("pdd.server"));
        MainActivity activity = launch().get();
        waitFor(() -> activity.findViewById(R.id.home_loading_holder).getVisibility() == View.GONE);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
