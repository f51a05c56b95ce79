package com.ralteza.magicbox;

import android.app.Activity;

public class VIPActivity extends Activity {
}
