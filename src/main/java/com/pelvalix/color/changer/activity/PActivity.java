package com.pelvalix.color.changer.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.pelvalix.color.changer.util.Logger;

/**
 * A 1x1 pixel window in the top-left corner. It is started when the screen turns off and closes
 * when the screen is on or the package's ".FINISH" broadcast arrives.
 */
public class PActivity extends Activity {
    private BroadcastReceiver screenReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //将该Activity显示在Window左上角，将大小设置为1像素
        Window window = getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);

        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver removes itself on its first broadcast before finishing.
                unregisterReceiver(screenReceiver);
                finish();
            }
        };
        //注册广播
        registerReceiver(screenReceiver, new IntentFilter(getPackageName() + ".FINISH"));
        checkScreenOn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(screenReceiver);
        } catch (IllegalArgumentException e) {
            // already removed by the receiver itself
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the screen is already on at resume, the activity closes at once.
        checkScreenOn();
    }

    //判断是否是“锁屏”状态
    private void checkScreenOn() {
        PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        //如果是“开屏”，则finish()该Activity
        if (pm.isScreenOn()) {
            finish();
        }
    }

    public static class OnePixelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            //获取Intent中的Action
            Logger.info("callapp", "action : "+intent.getAction());
            // SCREEN_OFF and SCREEN_ON are delivered only to receivers registered at runtime, so
            // this receiver works only when registered in code.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                //开启1像素Activity
                Intent pixelIntent = new Intent(context, PActivity.class);
                // NEW_TASK is required because the receiver's context is not an Activity.
                pixelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(pixelIntent);

            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                //发送解锁广播
                Intent finishIntent = new Intent(context.getPackageName() + ".FINISH");
                context.sendBroadcast(finishIntent);
                // After the finish broadcast, the home screen is also brought to the front.
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(homeIntent);
            }
        }
    }
}
