package com.ralteza.magicbox;

import android.app.Activity;

import com.ralteza.magicbox.fragment.CenterFragment;

public class CenterActivity extends Activity implements CenterFragment.OnNotifyListener {
    @Override
    public void onNotify(String user) {
    }
}
