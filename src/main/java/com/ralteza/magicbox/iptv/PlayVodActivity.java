package com.ralteza.magicbox.iptv;

import android.app.Activity;

public class PlayVodActivity extends Activity {
}
