/*
 * Holds one trailer entry as filled by its setters. Only title and play_time have getters, so the
 * other fields cannot be read back through this class.
 */
package com.valvivio.custom.Bean;

/**
 * 直播预告 (one item of get_trailer's data.list). play_time is in seconds.
 */
public class NotifyBean {
    private String id;
    private String cover;
    private String title;
    /**
     * A boxed Long, so it is null until set.
     */
    private Long play_time;
    private String live_id;

    public void setId(String id) {
        this.id = id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getPlay_time() {
        return play_time;
    }

    public void setPlay_time(Long play_time) {
        this.play_time = play_time;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }
}
