/*
 * Holds the text fields of one prize: activity id, description, prize id, name, time, type and
 * user id. Every field has only a setter, so this class offers no getters, and all values are
 * Strings, the time included. It is Serializable with a fixed id.
 */
package com.jalvoza.campus.activity.bean;

import java.io.Serializable;

/**
 * One prize of the old prize list (activity.manager.PrizeListManager, PrizeHistory).
 */
public class PrizeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String act_id;
    private String prize_desc;
    private String prize_id;
    private String prize_name;
    private String prize_time;
    private String prize_type;
    private String user_id;

    public void setAct_id(String act_id) {
        this.act_id = act_id;
    }

    public void setPrize_desc(String prize_desc) {
        this.prize_desc = prize_desc;
    }

    public void setPrize_id(String prize_id) {
        this.prize_id = prize_id;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public void setPrize_time(String prize_time) {
        this.prize_time = prize_time;
    }

    public void setPrize_type(String prize_type) {
        this.prize_type = prize_type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
