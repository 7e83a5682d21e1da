package com.caltavia.tools.tiprings.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers itself on the given context for battery changes; the sticky battery state arrives
 * right after. Subclasses handle it in onReceive.
 */
public class PowerBroadcast extends BroadcastReceiver {

    public PowerBroadcast(Context context) {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
