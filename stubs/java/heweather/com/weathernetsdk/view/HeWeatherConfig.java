// Stand-in for the HeWeather plug-in's configuration (a vendor SDK no registry serves; its weather
// comes from the vendor's server): keeps the key and the location that the weather view shows.
package heweather.com.weathernetsdk.view;

public class HeWeatherConfig {
    static String key;
    static String location;

    public static void init(String key, String location) {
        HeWeatherConfig.key = key;
        HeWeatherConfig.location = location;
    }
}
