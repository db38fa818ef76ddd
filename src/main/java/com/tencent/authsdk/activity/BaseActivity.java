package com.tencent.authsdk.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.tencent.authsdk.config.SdkRuntime;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's screens: the action bar, and the end of the flow, which hands the result to
 * the host and closes every SDK screen still open.
 */
public class BaseActivity extends Activity {
    /**
     * Every SDK screen between its onCreate and onDestroy, so finishFlow can close them all. The
     * list is static and lasts as long as the process.
     */
    private static final List<BaseActivity> openScreens = new ArrayList<>();

    protected Context context;
    private boolean processing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        openScreens.add(this);
    }

    @Override
    protected void onDestroy() {
        openScreens.remove(this);
        super.onDestroy();
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setBackEnabled(boolean enabled) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow turned on by setBackEnabled acts as the back key, so each screen's
        // onBackPressed handles both.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True once the flow has ended and its result is on its way to the host.
     */
    public boolean isProcessing() {
        return processing;
    }

    /**
     * Ends the flow: the host's IdentityCallback gets "index_back" (the user left it) and
     * "extra_identity_status" (the identity was verified), and all SDK screens close.
     */
    protected void finishFlow(boolean back, boolean verified) {
        // Set before the result is sent, so isProcessing is already true while the host handles
        // it.
        processing = true;
        Intent data = new Intent();
        data.putExtra("index_back", back);
        data.putExtra("extra_identity_status", verified);
        SdkRuntime.getHandler().sendResult(data);
        // Iterates a copy, so the loop still holds if a screen leaves the list while it runs.
        for (BaseActivity screen : new ArrayList<>(openScreens)) {
            screen.finish();
        }
    }
}
