/*
 * Parses the app's shipped module configuration once and checks both the returned ModuleBean and
 * the static fields the parse fills in on Urls, AppSettingConfig, ModuleConfig and SystemBiz.
 */
package com.android.jsbcmasterapp.biz;

import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SystemBizTest {

    @Test
    public void parsesTheShippedConfig() {
        ModuleBean root = SystemBiz.getInstance().parseConfig(RuntimeEnvironment.getApplication());

        // The server address must be a loopback URL with any port and a trailing slash, and the
        // token URL must be built on APIHOST.
        assertTrue(Urls.SERVER.matches("http://127\\.0\\.0\\.1:\\d+/"));
        assertTrue(Urls.AUTH_TOKEN.startsWith(Urls.APIHOST));
        assertEquals("tab", root.root);
        assertEquals("tab", AppSettingConfig.root);
        assertEquals(2, root.tabs.size());
        // Tabs are indexed from 0, so this is the second of the two tabs.
        assertEquals("100", root.tabs.get(1).extend.globalId);
        // "navitems_default" is split into the module name and its style.
        assertEquals("default", ModuleConfig.modulesMap.get("navitems").getStyle());
        assertEquals("com.android.jsbcmasterapp.home.IndexDemoFragment",
                ModuleConfig.modulesMap.get(AppSettingConfig.root).vcClassName);
        assertEquals("com.android.jsbcmasterapp.fragment.IndexDemoFragment", ModuleConfig.classNames.get(9999));
        // parseConfig also sets this startup count, which the test reads as a static.
        assertEquals(3, SystemBiz.AndroidStartUpCount);
    }
}
