// Stand-in for the maker's devlib settings (not served by any registry): the grey-mode switch.
package demo.android.com.devlib.utils;

public class DevConfig {
    public static boolean isFilter;
}
