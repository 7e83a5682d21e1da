/*
 * Fills a view's battery, network and device-brand TextViews. The constructor first writes the
 * network type once through initType, then builds a PowerBroadcast subclass. Each received battery
 * intent rewrites the capacity, charge status, level, voltage, temperature, technology and brand
 * fields. Zero or empty readings show "--". Capacity comes from the hidden PowerProfile class by
 * reflection, and unReg detaches the receiver through an Activity. This class never calls
 * registerReceiver itself.
 */
package com.caltavia.tools.tiprings.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caltavia.publics.util.PdtLog;
import com.caltavia.publics.util.ViewExec;
import com.caltavia.tools.tiprings.R;
import com.caltavia.tools.tiprings.broadcast.PowerBroadcast;

import java.text.DecimalFormat;

public class BatteryBeans {
    /**
     * Root view that must contain every TextView id written below.
     */
    private View mView;
    private Context mContext;
    private PowerBroadcast powerBroadcast;

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; it is
     * swallowed here along with any other error.
     */
    public void unReg(Activity act) {
        try {
            act.unregisterReceiver(powerBroadcast);
        } catch (Exception e) {
        }
    }

    /**
     * Builds com.android.internal.os.PowerProfile with the Context and reads getBatteryCapacity by
     * reflection. Unboxing the result to double throws if it is not a Double. Any failure is
     * logged and returns 0, which the receiver shows as "--".
     */
    public double getCapacity() {
        Object powerProfile = null;
        double batteryCapacity = 0;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(mContext);

            batteryCapacity = (double) Class.forName(POWER_PROFILE_CLASS)
                    .getMethod("getBatteryCapacity").invoke(powerProfile);
        } catch (Exception e) {
            PdtLog.d("获取电池容量出错：" + e.toString());
        }
        return batteryCapacity;
    }

    /**
     * initType runs here, so the network label is set only once. The battery fields change only
     * when the receiver gets an intent.
     */
    public BatteryBeans(Context context, View view) {
        mView = view;
        mContext = context;

        initType();
        powerBroadcast = new PowerBroadcast(context) {
            @Override
            public void onReceive(Context context, Intent intent) {
                //设置电量界面
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                // 当前电池电量
                int current_power = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Voltage arrives in millivolts and temperature in tenths of a degree Celsius,
                // hence the divisions by 1000 and 10 below.
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                // Capacity is looked up again on every broadcast, not cached.
                double capacity = getCapacity(); // 获取手机电池容量
                if (capacity != 0) {
                    // The "#" pattern rounds to a whole number, so 3000.4 becomes "3000mAh".
                    DecimalFormat decimalFormat = new DecimalFormat("#");
                    String capacityStr = decimalFormat.format(capacity);
                    ViewExec.execMethod(mView, R.id.battery_capacity_tv, TextView.class, "setText",
                            new Class[]{CharSequence.class}, capacityStr + "mAh");
                } else {
                    ViewExec.execMethod(mView, R.id.battery_capacity_tv, TextView.class, "setText",
                            new Class[]{CharSequence.class}, "--");
                }

                // Only BATTERY_STATUS_CHARGING gets the charging text; full, discharging, unknown
                // and a missing extra (default 0) all get the using text.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    ViewExec.execMethod(mView, R.id.battery_statue_tv, TextView.class, "setText",
                            new Class[]{CharSequence.class},
                            mContext.getResources().getString(R.string.health_status_charging));
                } else {
                    ViewExec.execMethod(mView, R.id.battery_statue_tv, TextView.class, "setText",
                            new Class[]{CharSequence.class},
                            mContext.getResources().getString(R.string.health_status_using));
                }

                // A missing level extra defaults to 0, so it and a true 0% both show "--".
                if (current_power != 0) {
                    ViewExec.execMethod(mView, R.id.battery_power_tv, TextView.class, "setText",
                            new Class[]{CharSequence.class}, current_power + "%");
                } else {
                    ViewExec.execMethod(mView, R.id.battery_power_tv, TextView.class, "setText",
                            new Class[]{CharSequence.class}, "--");
                }

                if (voltage != 0) {
                    // For example, 3856 mV gives 3.856, which shows as "3.86V". With "#" as the
                    // integer part, 500 mV shows as ".50V".
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    String voltageStr = decimalFormat.format((voltage / 1000.0));
                    ViewExec.execMethod(mView, R.id.battery_voltage_tv, TextView.class, "setText",
                            new Class[]{CharSequence.class}, voltageStr + "V");
                } else {
                    ViewExec.execMethod(mView, R.id.battery_voltage_tv, TextView.class, "setText",
                            new Class[]{CharSequence.class}, "--");
                }

                if (temperature != 0) {
                    // For example, 312 gives "31.2°" and -50 gives "-5.0°"; exactly 0 shows "--".
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    String temperatureStr = decimalFormat.format(temperature / 10.0);
                    ViewExec.execMethod(mView, R.id.battery_temperature_tv, TextView.class, "setText",
                            new Class[]{CharSequence.class}, temperatureStr + "°");
                } else {
                    ViewExec.execMethod(mView, R.id.battery_temperature_tv, TextView.class, "setText",
                            new Class[]{CharSequence.class}, "--");
                }

                if (!TextUtils.isEmpty(technology)) {
                    ViewExec.execMethod(mView, R.id.battery_brand_tv, TextView.class, "setText",
                            new Class[]{CharSequence.class}, technology);
                } else {
                    ViewExec.execMethod(mView, R.id.battery_brand_tv, TextView.class, "setText",
                            new Class[]{CharSequence.class}, "--");
                }
                // Unlike the other fields, an empty brand leaves the label untouched instead of
                // writing "--".
                String brand = getDeviceBrand();
                if (!TextUtils.isEmpty(brand)) {
                    ViewExec.execMethod(mView, R.id.pdd_phone_brand, TextView.class, "setText",
                            new Class[]{CharSequence.class}, brand);
                }
            }
        };
    }

    /**
     * Maps the InternetUtil code to a label. Code 5 and any code not listed in the switch keep
     * "--".
     */
    private void initType() {
        int netType = InternetUtil.getNetworkState(mContext);
        String strType = "--";
        switch (netType) {
            case 0:
                strType = "无网络";
                break;
            case 1:
                strType = "Wifi";
                break;
            case 2:
                strType = "2G";
                break;
            case 3:
                strType = "3G";
                break;
            case 4:
                strType = "4G";
                break;
            case 6:
                strType = "以太网";
                break;
        }
        ViewExec.execMethod(mView, R.id.internet_type_tv, TextView.class, "setText",
                new Class[]{CharSequence.class}, strType);
    }


    /**
     * Build.BRAND is the consumer-visible brand set in the system build properties.
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
