/*
 * Reuses the VOD player for live channels, taking its types from M3uParse.liveTypeList. A chosen
 * channel is not written to the watch record, and while the video shows, up and down step through
 * the channels of the shown type.
 */
package com.ralteza.magicbox.iptv;

import android.view.KeyEvent;
import android.view.View;

import com.ralteza.magicbox.iptv.entity.VodTypeEntity;
import com.ralteza.magicbox.iptv.user.M3uParse;

import java.util.List;

/**
 * The live channels under their groups; a chosen channel plays, up / down switch channels.
 */
public class IPTVActivity extends PlayVodActivity {

    @Override
    protected List<VodTypeEntity> types(String str) {
        return M3uParse.liveTypeList;
    }

    //直播不记入观看记录
    @Override
    protected void onProgram(int position) {
        play(position);
    }

    //播放时上下键换台
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mVideoView.getVisibility() == View.VISIBLE
                && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            int step = keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1;
            // Adding the size before the modulo keeps the wrap in range: at index 0 of 5 channels,
            // up gives (0 - 1 + 5) % 5 = 4.
            play((mIndex + step + mPrograms.size()) % mPrograms.size());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
