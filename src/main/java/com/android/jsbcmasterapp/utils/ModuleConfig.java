package com.android.jsbcmasterapp.utils;

import com.android.jsbcmasterapp.model.ModuleBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration parsed from config.json.
 */
public class ModuleConfig {
    /** The root of the configuration, set by the start. */
    public static ModuleBean moduleBean;
    /** Modules by moduleName. */
    public static Map<String, ModuleBean> modulesMap = new HashMap<>();
    /** articleType to the class of the page that shows it. */
    public static Map<Integer, String> classNames = new HashMap<>();
    /** articleType to the bean class of its data. */
    public static Map<Integer, String> modelNames = new HashMap<>();
}
