/*
 * Serializable record of a city with its name, province name, numeric ids and code, plus flags for
 * current and hot city, each behind a plain getter and setter.
 */
package com.jalvoza.campus.activity.bean;

import java.io.Serializable;

public class City implements Serializable {

    private static final long serialVersionUID = -4380559424867344520L;

    private String CityName;

    private String ProvinceName;

    private int id;

    /**
     * Provinceid, Areaid and CityCode are boxed Integer, so they stay null until set, and unboxing
     * one to int before then throws NullPointerException; id is a primitive that defaults to 0.
     */
    private Integer Provinceid;

    private Integer Areaid;

    private Integer CityCode;
    
    /**
     * Both flags default to false, and by bean naming their accessors expose properties called
     * currentCity and hotCity.
     */
    private boolean isCurrentCity;
    
    private boolean isHotCity;

    
    
    
    public Integer getAreaid() {
        return Areaid;
    }

    public void setAreaid(Integer areaid) {
        Areaid = areaid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getCityCode() {
        return CityCode;
    }

    public void setCityCode(Integer cityCode) {
        CityCode = cityCode;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public Integer getProvinceid() {
        return Provinceid;
    }

    public void setProvinceid(Integer provinceid) {
        Provinceid = provinceid;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public boolean isHotCity() {
        return isHotCity;
    }

    public void setHotCity(boolean isHotCity) {
        this.isHotCity = isHotCity;
    }

    public boolean isCurrentCity() {
        return isCurrentCity;
    }

    public void setCurrentCity(boolean isCurrentCity) {
        this.isCurrentCity = isCurrentCity;
    }


}
