/*
 * Launcher step that asks for write access to external storage before opening XiuWuActivity.
 * onCreate checks the permission, and when it is already granted the game starts at once.
 * Otherwise the system prompt is shown, and onRequestPermissionsResult starts the game when the
 * answer comes back, whatever it is. In both paths startGameActivity finishes this activity so it
 * leaves the back stack.
 */
package com.netease.ntunisdk.unisdk4UnityPlugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.alrelix.music.XiuWuActivity;

/**
 * 启动时申请存储权限，然后启动游戏 Activity。
 */

public class StartPermissionActivity extends Activity {
    /**
     * 调试标签
     */
    private static String Tag = "EfunPermission";

    /**
     * Passed with the request and compared in the callback, so only this request's result starts
     * the game.
     */
    private static final int EFUN_REQUEST_PERMISSIONS_STATE_CODE = 88;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int sdcard_state = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (sdcard_state != PackageManager.PERMISSION_GRANTED) {
            Log.i(Tag, "用戶缺少必要權限，申請授權");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EFUN_REQUEST_PERMISSIONS_STATE_CODE);
        } else {
            startGameActivity();
        }
    }

    private void startGameActivity() {
        Intent i = new Intent(StartPermissionActivity.this, XiuWuActivity.class);
        startActivity(i);
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == EFUN_REQUEST_PERMISSIONS_STATE_CODE) {
            //不管有沒有獲得權限，遊戲都繼續啟動
            if(grantResults != null){
                // An empty result array, as when the prompt is interrupted, is logged as a failure
                // but still falls through to the start below.
                if (grantResults.length <= 0 ){
                    Log.d(Tag, "获取授权失败");
                }
                for (int result:grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Log.d(Tag, "获取授权失败");
                        break;
                    }
                }
            }

            startGameActivity();
        }
    }
}
