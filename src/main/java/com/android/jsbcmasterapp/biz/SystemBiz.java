/*
 * Reads the bundled config.json asset and spreads its values into static settings (Urls,
 * AppSettingConfig, AntiTheftUtils), saved preferences and SDK setup, then returns a ModuleBean
 * holding the tab and module trees. parseConfig drives the work and calls getList for "tabs" and
 * "modules". getList hands each array to the recursive parseJsonArray, which also fills the shared
 * ModuleConfig maps as a side effect. The "bonreeapm" and "tingyunapm" checks read
 * ModuleConfig.modulesMap, so they only see entries once the "modules" list has been parsed.
 */
package com.android.jsbcmasterapp.biz;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.model.ExtendBean;
import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.AntiTheftUtils;
import com.jstv.mystat.JStatService;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件
 */
@NBSInstrumented
public class SystemBiz {
    /**
     * Holder class: the JVM creates the single SystemBiz only when getInstance first touches this
     * class, and class initialization makes that creation happen once even across threads.
     */
    private static final class SystemBizInstance {
        private static final SystemBiz instance = new SystemBiz();
    }

    public static SystemBiz getInstance() {
        return SystemBizInstance.instance;
    }

    /**
     * Static value, overwritten from the "AndroidStartUpCount" key each time parseConfig gets that
     * far; it stays 0 until then.
     */
    public static int AndroidStartUpCount = 0;

    /**
     * Returns null when any step throws, for example a missing asset, bad JSON or a non-numeric
     * nodeType, after printing the stack trace. Static fields and preferences written before the
     * failing step keep their new values, so a partial config can remain in effect.
     */
    public ModuleBean parseConfig(Context context) {
        JSONObject json;
        try {
            json = NBSJSONObjectInstrumentation.init(Utils.readAssets(context, "config.json"));
            ModuleBean moduleEntity = new ModuleBean();
            String host = JsonUtils.validStringIsNull(json, "host");
            // A trailing slash is added only when checkStringIsNull accepts the host and it lacks
            // one; otherwise the value is stored as read. Example: "x" becomes "x/", while "x/" is
            // kept as is.
            if (JsonUtils.checkStringIsNull(host) && !host.endsWith("/")) {
                Urls.SERVER = host + "/";
            } else {
                Urls.SERVER = host;
            }
            String apihost = JsonUtils.validStringIsNull(json, "apiHost");
            if (JsonUtils.checkStringIsNull(apihost) && !apihost.endsWith("/")) {
                Urls.APIHOST = apihost + "/";
            } else {
                Urls.APIHOST = apihost;
            }
            // Called only after SERVER and APIHOST are assigned, so anything it derives from them
            // uses the values just read.
            Urls.initUrls();
            Urls.NODE_SERVER = JsonUtils.validStringIsNull(json, "nodeServer");
            moduleEntity.appId = JsonUtils.validStringIsNull(json, "appId");

            AntiTheftUtils.appID = moduleEntity.appId;
            AppSettingConfig.appID = moduleEntity.appId;
            AntiTheftUtils.appSecret = JsonUtils.validStringIsNull(json, "appSecret");
            AppSettingConfig.appSecret = AntiTheftUtils.appSecret;
            AppSettingConfig.uploadHost = JsonUtils.validStringIsNull(json, "uploadHost");
            // Placed after appID and appSecret are copied into AppSettingConfig, because it is
            // passed those two fields.
            JStatService.init(context, AppSettingConfig.appID, AppSettingConfig.appSecret);

            long tabUpdateTime = JsonUtils.validIntIsNull(json, "tabUpdateTime");
            // Seeds the stored navigation timestamp from the config only when the saved value is
            // 0, which is also the default passed here when nothing was saved; a nonzero stored
            // timestamp is not overwritten.
            if (Utils.obtainLongData(context, "navUpdateTimestamp", 0) == 0) {
                Utils.saveLongData(context, "navUpdateTimestamp", tabUpdateTime);
            }

            AndroidStartUpCount = JsonUtils.validIntIsNull(json, "AndroidStartUpCount");

            Utils.saveData(context, "appId", moduleEntity.appId);
            AppSettingConfig.UMAppKeyAndroid = JsonUtils.validStringIsNull(json, "UMAppKeyAndroid");

            AppSettingConfig.debugMode = JsonUtils.validIntIsNull(json, "debugMode");
            AppSettingConfig.BonreeApmKeyAndroid = JsonUtils.validStringIsNull(json, "BonreeApmKeyAndroid");
            AppSettingConfig.BorneeApmConfigAddress = JsonUtils.validStringIsNull(json, "BorneeApmConfigAddress");

            AppSettingConfig.TingyunApmKeyAndroid = JsonUtils.validStringIsNull(json, "TingyunApmKeyAndroid");
            AppSettingConfig.TingyunApmConfigAddress = JsonUtils.validStringIsNull(json, "TingyunApmConfigAddress");

            AppSettingConfig.imagePos = moduleEntity.imagePos = JsonUtils.validIntIsNull(json, "imagePos");
            AppSettingConfig.cellLineStyle = moduleEntity.cellLineStyle = JsonUtils.validIntIsNull(json, "cellLineStyle");
            // True only when debugMode equals 1; any other number leaves it false, while debugMode
            // above keeps the raw number.
            AppSettingConfig.DEBUGMODE = (JsonUtils.validIntIsNull(json, "debugMode") == 1);
            AppSettingConfig.bannerStyle = moduleEntity.bannerStyle = JsonUtils.validIntIsNull(json, "bannerStyle");
            AppSettingConfig.corner = moduleEntity.corner = JsonUtils.validIntIsNull(json, "corner");
            Utils.saveIntData(context, "GeeTestAppId", JsonUtils.validIntIsNull(json, "GeeTestAppId"));
            Utils.saveIntData(context, "GeeTestAppKey", JsonUtils.validIntIsNull(json, "GeeTestAppKey"));
            Utils.registerPlatform(context, JsonUtils.validStringIsNull(json, "sinaAppKey"), JsonUtils.validStringIsNull(json, "sinaAppSecret"),
                    JsonUtils.validStringIsNull(json, "weiXinAppId"), JsonUtils.validStringIsNull(json, "weiXinAppSecret"), JsonUtils.validStringIsNull(json, "weiXinMiniProgramId")
                    , JsonUtils.validStringIsNull(json, "QQAppKey"), JsonUtils.validStringIsNull(json, "QQAppSecret")

            );
            AppSettingConfig.root = moduleEntity.root = JsonUtils.validStringIsNull(json, "root");
            // Tabs are parsed before modules; only the "modules" pass and its nested subModules
            // register entries in ModuleConfig.modulesMap and classNames.
            moduleEntity.tabs = getList(json, "tabs");
            moduleEntity.modules = getList(json, "modules");
            String theme = JsonUtils.validStringIsNull(json, "theme");
            // The theme is stored as JSON text inside the config, so it is parsed a second time;
            // when it is absent, every theme color field keeps its previous value.
            if (JsonUtils.checkStringIsNull(theme)) {
                JSONObject themeJson = NBSJSONObjectInstrumentation.init(theme);
                AppSettingConfig.tabTextColor = JsonUtils.validStringIsNull(themeJson, "tabTextColor");
                AppSettingConfig.headerColor = JsonUtils.validStringIsNull(themeJson, "headerColor");
                AppSettingConfig.sTextColor = JsonUtils.validStringIsNull(themeJson, "sTextColor");
                AppSettingConfig.sLineColor = JsonUtils.validStringIsNull(themeJson, "sLineColor");
                AppSettingConfig.sTabTextColor = JsonUtils.validStringIsNull(themeJson, "sTabTextColor");
                AppSettingConfig.textColor = JsonUtils.validStringIsNull(themeJson, "textColor");
                AppSettingConfig.bottomColor = JsonUtils.validStringIsNull(themeJson, "bottomColor");
            }
            // Must stay after getList(json, "modules"), which is what puts module names into
            // modulesMap.
            AppSettingConfig.isOpenBR = ModuleConfig.modulesMap.get("bonreeapm") != null;
            AppSettingConfig.isOpenTY = ModuleConfig.modulesMap.get("tingyunapm") != null;
            return moduleEntity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the named key as a string and parses it as a JSON array; text that is not an array
     * throws JSONException to the caller.
     */
    public List<ModuleBean> getList(JSONObject json, String parentName) throws JSONException {
        JSONArray jsonArray = NBSJSONArrayInstrumentation.init(JsonUtils.validStringIsNull(json, parentName));
        return parseJsonArray(jsonArray, parentName);
    }

    /**
     * Walks the array in order and keeps an element only when moduleName passes checkStringIsNull,
     * nodeType is above 0, or the array is itself a subModules list. Example: under "modules", an
     * element with no moduleName and nodeType "0" is dropped, while the same element under
     * "subModules" is kept. Kept elements become ModuleBeans in the returned list.
     */
    private List<ModuleBean> parseJsonArray(JSONArray jsonArray, String parentName) throws JSONException {
        int len = jsonArray.length();
        List<ModuleBean> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            JSONObject json = jsonArray.getJSONObject(i);

            String defName = JsonUtils.validStringIsNull(json, "moduleName");
            String nodeTypeText = JsonUtils.validStringIsNull(json, "nodeType");
            int nodeType = 0;
            if (JsonUtils.checkStringIsNull(nodeTypeText)) {
                // A nodeType that is not an integer throws NumberFormatException, which
                // parseConfig's catch turns into a null result.
                nodeType = Integer.parseInt(nodeTypeText);
            }
            if (JsonUtils.checkStringIsNull(defName) || nodeType > 0 || "subModules".equals(parentName)) {
                ModuleBean module = new ModuleBean();

                // Recursion runs before this module's own name is set, so nested modules are
                // registered in modulesMap ahead of their parent. A missing or empty subModules
                // array leaves subModules unset.
                JSONArray subJson = json.optJSONArray("subModules");
                if (null != subJson && subJson.length() != 0) {
                    module.subModules = parseJsonArray(subJson, "subModules");
                }
                if (!TextUtils.isEmpty(defName)) {
                    // Splits at the first underscore: "news_big_card" gives moduleName "news" and
                    // style "big_card". Without an underscore the whole text is the name and style
                    // comes from the separate "style" key.
                    int index = defName.indexOf("_");
                    if (index != -1) {
                        module.moduleName = defName.substring(0, index);
                        module.style = defName.substring(index + 1);
                    } else {
                        module.moduleName = defName;
                        module.style = JsonUtils.validStringIsNull(json, "style");
                    }
                }
                module.nodeType = nodeType;
                String extend = JsonUtils.validStringIsNull(json, "extend");
                if (JsonUtils.checkStringIsNull(extend)) {
                    JSONObject extendJson = NBSJSONObjectInstrumentation.init(extend);
                    module.extend = new ExtendBean().setGlobalId(JsonUtils.validStringIsNull(extendJson, "globalId"));
                }
                // Tab entries are not registered here; only modules and subModules with a
                // non-empty name are.
                if (("modules".equals(parentName) || "subModules".equals(parentName)) && !TextUtils.isEmpty(module.moduleName)) {
                    ModuleConfig.modulesMap.put(module.moduleName, module);
                }
                module.defaultSelect = JsonUtils.validIntIsNull(json, "defaultSelect");
                module.title = JsonUtils.validStringIsNull(json, "title");
                module.vcClassName = JsonUtils.validStringIsNull(json, "vcClassName");
                module.modelName = JsonUtils.validStringIsNull(json, "modelName");
                module.articleType = JsonUtils.validIntIsNull(json, "articleType");
                // Maps articleType to the view class name and model name, only for a nonzero
                // articleType that has a vcClassName; modelName is stored even when it is empty.
                if (("modules".equals(parentName) || "subModules".equals(parentName)) && module.articleType != 0 &&
                        !TextUtils.isEmpty(module.vcClassName)) {
                    ModuleConfig.classNames.put(module.articleType, module.vcClassName);
                    ModuleConfig.modelNames.put(module.articleType, module.modelName);
                }
                list.add(module);
            }

        }
        return list;
    }
}
