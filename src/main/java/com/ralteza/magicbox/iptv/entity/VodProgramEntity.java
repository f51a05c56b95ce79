package com.ralteza.magicbox.iptv.entity;

/**
 * A VOD program of the list; in the watch record it also holds when it was played.
 */
public class VodProgramEntity {
    private String vod_name;
    private String vod_logo;
    private String vod_url;
    private String vod_playtime;

    public VodProgramEntity(String vod_name, String vod_logo, String vod_url) {
        this.vod_name = vod_name;
        this.vod_logo = vod_logo;
        this.vod_url = vod_url;
    }

    public String getVod_name() {
        return vod_name;
    }

    public String getVod_logo() {
        return vod_logo;
    }

    public String getVod_url() {
        return vod_url;
    }

    public String getVod_playtime() {
        return vod_playtime;
    }

    public void setVod_playtime(String vod_playtime) {
        this.vod_playtime = vod_playtime;
    }
}
