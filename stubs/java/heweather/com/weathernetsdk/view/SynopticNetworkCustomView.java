// Stand-in for the HeWeather plug-in's weather view (a vendor SDK no registry serves; the weather
// comes from the vendor's server, which can't be had): shows the configured location in the chosen
// text colour.
package heweather.com.weathernetsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SynopticNetworkCustomView extends TextView {
    public SynopticNetworkCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewGravity(String gravity) {
    }

    public void setViewType(String type) {
    }

    public void setViewStyle(String style) {
    }

    public void setViewTextColor(int color) {
        setTextColor(color);
    }

    public void show() {
        setText(HeWeatherConfig.location);
    }
}
