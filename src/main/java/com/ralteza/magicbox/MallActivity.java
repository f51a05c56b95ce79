package com.ralteza.magicbox;

import android.app.Activity;

public class MallActivity extends Activity {
}
