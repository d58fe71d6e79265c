/*
 * Serializable holder that pairs a list of prize records with a message state string, each behind
 * a plain getter and setter.
 */
package com.jalvoza.campus.activity.bean;

import java.io.Serializable;
import java.util.List;

public class PrizeHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until setPrizelist runs; the setter keeps the caller's list reference.
     */
    private List<PrizeBean> prizelist;

    private String msg_state;

    public String getMsg_state() {
        return msg_state;
    }

    public void setMsg_state(String msg_state) {
        this.msg_state = msg_state;
    }

    public List<PrizeBean> getPrizelist() {
        return prizelist;
    }

    public void setPrizelist(List<PrizeBean> prizelist) {
        this.prizelist = prizelist;
    }

}
