/*
 * Offers two exclusive options, one labelled with the given weather text and one for other, and
 * records which is chosen. The starting state comes from the arguments created by newInstance. A
 * tap updates the views and tells ScenePostActivityV2 through setUseWeather. It also writes the
 * choice back into the arguments, so a rebuilt view starts from it, and saves it in ScenePrefs as
 * a lasting preference.
 */
package com.nd.yuanweather.scenelib.fragment.postoption;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.activity.ScenePostActivityV2;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;

/**
 * 常用天气选择片段
 */
public class WeatherFragment extends Fragment implements View.OnClickListener {
    private TextView weatherOption;
    private TextView otherOption;
    private boolean selected;
    private String weatherText;

    public static WeatherFragment newInstance(boolean selected, String weatherText) {
        WeatherFragment fragment = new WeatherFragment();
        Bundle args = new Bundle();
        args.putBoolean("selected", selected);
        args.putString("weatherText", weatherText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ss_frag_weather_panel, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        weatherOption = (TextView) view.findViewById(R.id.option_weather);
        otherOption = (TextView) view.findViewById(R.id.option_other);

        // Arguments are read each time the view is built, so they override the fields; without
        // arguments the fields stay at false and null.
        Bundle args = getArguments();
        if (args != null) {
            selected = args.getBoolean("selected");
            weatherText = args.getString("weatherText");
        }

        weatherOption.setText(weatherText);
        weatherOption.setOnClickListener(this);
        otherOption.setOnClickListener(this);

        // Exactly one option is marked, with otherOption the fallback when selected is false.
        if (selected) {
            weatherOption.setSelected(true);
            otherOption.setSelected(false);
        } else {
            weatherOption.setSelected(false);
            otherOption.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two options get this listener, so any id other than the weather option means
        // other.
        boolean isWeather = false;
        switch (v.getId()) {
            // 一句天气
            case R.id.option_weather:
                isWeather = true;
                break;
        }

        // 选中
        setSelection(isWeather);
    }

    /**
     * The casts need the host to be ScenePostActivityV2; any other activity throws
     * ClassCastException.
     */
    private void setSelection(boolean isWeather) {
        if (isWeather) {
            weatherOption.setSelected(true);
            otherOption.setSelected(false);
            ((ScenePostActivityV2) getActivity()).setUseWeather(true);
        } else {
            otherOption.setSelected(true);
            weatherOption.setSelected(false);
            ((ScenePostActivityV2) getActivity()).setUseWeather(false);
        }

        // Writing into the same Bundle that onViewCreated reads means a rebuilt view shows the
        // latest choice instead of the value passed to newInstance.
        if (getArguments() != null) {
            getArguments().putBoolean("selected", isWeather);
        }

        // 记录是否使用常用天气的偏好
        ScenePrefs.getInstance(getActivity()).saveNeedWeather(isWeather);
    }

}
