/*
 * Mirrors the config tree: tabs, modules and subModules nest more entries of this same type, so
 * one class describes every level. extend carries an extra globalId, and getStyle only returns
 * style.
 */
package com.android.jsbcmasterapp.model;

import java.util.List;

/**
 * One entry of config.json: the root, a tab, a module or a sub-module.
 */
public class ModuleBean {
    public String appId;
    public String root;
    public String moduleName;
    public String style;
    public String title;
    public String vcClassName;
    public String modelName;
    public int imagePos;
    public int cellLineStyle;
    public int bannerStyle;
    public int corner;
    public int nodeType;
    public int defaultSelect;
    public int articleType;
    public List<ModuleBean> tabs;
    public List<ModuleBean> modules;
    public List<ModuleBean> subModules;
    public ExtendBean extend;

    public String getStyle() {
        return style;
    }
}
