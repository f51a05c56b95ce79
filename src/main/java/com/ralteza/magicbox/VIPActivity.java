/*
 * Shows the three member images (ordinary, VIP, super) side by side. Each is decoded from the path
 * that MainActivity holds for it, or the vip1 placeholder is shown when that path is null or the
 * file is missing.
 */
package com.ralteza.magicbox;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

//活动专区：普通、VIP、超级会员图片，未下载时显示占位图
public class VIPActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        for (String save : new String[]{MainActivity.mOrdinaryMemberSave, MainActivity.mVIPMemberSave, MainActivity.mSuperMemberSave}) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (save != null && new File(save).exists()) iv.setImageBitmap(BitmapFactory.decodeFile(save));
            else iv.setImageResource(R.mipmap.vip1);
            // Width 0 with weight 1 gives each of the three images an equal third of the row.
            layout.addView(iv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        setContentView(layout);
    }
}
