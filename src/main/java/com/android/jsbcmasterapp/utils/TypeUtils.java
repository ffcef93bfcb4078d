/*
 * Maps an article type to a bean class, loaded by name through ModuleConfig.modelNames, and falls
 * back to NewsListBean.
 */
package com.android.jsbcmasterapp.utils;

import com.android.jsbcmasterapp.model.NewsListBean;

public class TypeUtils {
    /** The bean class configured for the articleType (its modelName), NewsListBean when none. */
    public static Class getBean(int articleType) {
        try {
            // A missing name and a class that fails to load both land in the catch and give
            // NewsListBean.
            return Class.forName(ModuleConfig.modelNames.get(articleType));
        } catch (Exception e) {
            return NewsListBean.class;
        }
    }
}
