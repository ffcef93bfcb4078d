package com.android.jsbcmasterapp.model.me.model;

import java.util.List;

/** A province of the address tree, with its cities. */
public class ProvinceBean {
    public int id;
    public int geo_Level;
    public String name;
    public int parentID;
    public List<CityBean> cityList;
}
