/*
 * Lets the user choose which of three tabs the app opens on; the choices are shown as three rows,
 * each with a check box, and the choice is stored under the "Begin" key in ConfigHelper. onCreate
 * reads the saved value and checks the matching box, and each row click calls setStartTab, which
 * checks only that box and writes the value only when it changed.
 */
package com.nd.yuanweather.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.nd.calendar.common.ConfigHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;

public class UISettingStartTabAty extends BaseActivity implements View.OnClickListener
{
    private ViewGroup calendarTabGroup;
    private ViewGroup weatherTabGroup;
    private ViewGroup newsTabGroup;
    private CheckBox calendarCheck;
    private CheckBox weatherCheck;
    private CheckBox newsCheck;
    /**
     * Last value read or written for "Begin"; setStartTab compares against it to skip repeated
     * writes.
     */
    private int startTab= 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_startselect);
        calendarTabGroup = (ViewGroup) findViewById(R.id.calendarTabGroup);
        calendarTabGroup.setOnClickListener(this);
        weatherTabGroup = (ViewGroup) findViewById(R.id.weatherTabGroup);
        weatherTabGroup.setOnClickListener(this);
        newsTabGroup = (ViewGroup) findViewById(R.id.newsTabGroup);
        newsTabGroup.setOnClickListener(this);
        calendarCheck = (CheckBox) findViewById(R.id.calendarTabCheck);
        weatherCheck = (CheckBox) findViewById(R.id.weatherTabCheck);
        newsCheck = (CheckBox) findViewById(R.id.newsTabCheck);
        refreshBackground();
        
        // Defaults to 0, the calendar row, when nothing is stored; because startTab then equals
        // the value, setStartTab only updates the boxes.
        startTab = ConfigHelper.getInstance(UISettingStartTabAty.this).getInt("Begin", 0);
        setStartTab(startTab);
        trackPage("SettingStartTab");
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.calendarTabGroup:
                setStartTab(0);
                break;
            case R.id.weatherTabGroup:
                setStartTab(1);
                break;
            case R.id.newsTabGroup:
                setStartTab(2);
                break;
            default:
                break;
        }
    }

    private void setStartTab(int tab)
    {
        // Any value other than 1 or 2, including an out-of-range stored one, checks the calendar
        // box.
        if ( tab == 2 )
        {
            calendarCheck.setChecked(false);
            weatherCheck.setChecked(false);
            newsCheck.setChecked(true);
        }
        else if ( tab == 1 )
        {
            calendarCheck.setChecked(false);
            weatherCheck.setChecked(true);
            newsCheck.setChecked(false);
        }
        else
        {
            calendarCheck.setChecked(true);
            weatherCheck.setChecked(false);
            newsCheck.setChecked(false);
        }
        // commit persists the value set by putInt; startTab is updated afterwards, so a second
        // click on the same row writes nothing.
        if ( startTab != tab )
        {
        ConfigHelper.getInstance(UISettingStartTabAty.this).putInt("Begin", tab);
        ConfigHelper.getInstance(UISettingStartTabAty.this).commit();
        startTab = tab;
        }
    }
}
