package com.android.jsbcmasterapp.model.me.model;

import java.util.List;

/** A city of the address tree, with its districts. */
public class CityBean {
    public int id;
    public int geo_Level;
    public String name;
    public int parentID;
    public List<AreaBean> areaList;
}
