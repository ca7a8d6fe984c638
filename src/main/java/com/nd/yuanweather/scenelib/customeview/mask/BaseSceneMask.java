/*
 * Base RelativeLayout that shows a city name, time, temperature, weather icon and date in child
 * views found by id. Both bind methods first run initViews, then fill each view that was found and
 * skip any that is absent, so the children a subclass holds decide which fields appear.
 * bindWeatherInfo reads a CityWeatherInfo and stamps the current clock time; bindWeather takes raw
 * values and a caller-supplied time. Subclasses change behaviour through the isCityNameWrapped
 * hook or by overriding a bind method and overwriting a view after super.
 */
package com.nd.yuanweather.scenelib.customeview.mask;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.scenelib.state.SceneManager;

public abstract class BaseSceneMask extends RelativeLayout {

    /**
     * Each reference is null when no child with that id exists; the bind methods null-check every
     * one they write.
     */
    protected ImageView weatherIcon;
    protected TextView temperatureText;
    protected TextView timeText;
    protected TextView cityText;
    protected TextView dateText;
    protected ImageView backgroundImage;

    public BaseSceneMask(Context context) {
        super(context);
    }

    public BaseSceneMask(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSceneMask(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void initViews() {
        // A ViewGroup skips its own onDraw by default; clearing this flag lets the view draw.
        setWillNotDraw(false);
        weatherIcon = (ImageView) findViewById(R.id.iv_weather_icon);
        temperatureText = (TextView) findViewById(R.id.tv_temperature);
        timeText = (TextView) findViewById(R.id.tv_time);
        cityText = (TextView) findViewById(R.id.tv_city);
        dateText = (TextView) findViewById(R.id.tv_date);
        backgroundImage = (ImageView) findViewById(R.id.iv_background);
    }

    /**
     * 绑定天气信息 - 使用CityWeatherInfo对象
     */
    public void bindWeatherInfo(CityWeatherInfo weatherInfo) {
        // initViews is not called from the constructors, so this call is what fills the view
        // fields.
        initViews();

        if (cityText != null) {
            String cityName = weatherInfo.getCityName();
            if (isCityNameWrapped()) {
                StringBuilder stringBuilder = new StringBuilder(cityName);
                int index = 0;
                // 每个字后插入换行，竖排显示城市名
                while (true) {
                    // Inserts a newline after each character; index steps by 2 to pass the
                    // character and its new newline. "ABC" becomes "A\nB\nC", a one-character name
                    // gets a trailing newline, and an empty name makes insert(1) throw
                    // StringIndexOutOfBoundsException.
                    stringBuilder.insert(index + 1, "\n");
                    if (index + 3 >= stringBuilder.length()) {
                        break;
                    }
                    index += 2;
                }
                cityText.setText(stringBuilder.toString());
            } else {
                cityText.setText(cityName);
            }
        }

        if (timeText != null) {
            // Uses the moment of binding rather than any time from weatherInfo.
            timeText.setText(SceneManager.formatTime(System.currentTimeMillis()));
        }

        if (temperatureText != null) {
            // Unlike bindWeather, this path appends the degree sign itself.
            temperatureText.setText(weatherInfo.getTemperatureValue() + "°");
        }

        if (weatherIcon != null) {
            int iconResId = WeatherIcons.getIconResId(weatherInfo.getWeatherImgCode(), weatherInfo.isNight());
            weatherIcon.setImageResource(iconResId);
        }

        if (dateText != null) {
            dateText.setText(SceneManager.formatDate(System.currentTimeMillis()));
        }
    }

    /**
     * Hook: a subclass returns true to show the city name one character per line.
     */
    protected boolean isCityNameWrapped() {
        return false;
    }

    /**
     * 绑定天气信息 - 使用原始数据
     */
    public void bindWeather(String cityName, long time, int weatherCode, String temperature, boolean isNight) {
        initViews();

        if (cityText != null) {
            if (isCityNameWrapped()) {
                StringBuilder stringBuilder = new StringBuilder(cityName);
                int index = 0;
                // 每个字后插入换行，竖排显示城市名
                while (true) {
                    stringBuilder.insert(index + 1, "\n");
                    if (index + 3 >= stringBuilder.length()) {
                        break;
                    }
                    index += 2;
                }
                cityText.setText(stringBuilder.toString());
            } else {
                cityText.setText(cityName);
            }
        }

        if (timeText != null) {
            // Time and date here both come from the time argument.
            timeText.setText(SceneManager.formatTime(time));
        }

        if (temperatureText != null) {
            temperatureText.setText(temperature);
        }

        if (weatherIcon != null) {
            int iconResId = WeatherIcons.getIconResId(weatherCode, isNight);
            weatherIcon.setImageResource(iconResId);
        }

        if (dateText != null) {
            dateText.setText(SceneManager.formatDate(time));
        }
    }
}
