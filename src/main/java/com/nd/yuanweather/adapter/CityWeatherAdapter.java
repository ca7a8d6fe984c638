/*
 * Backs an editable list of cities with their live weather, holding at most 21 entries. Add,
 * remove and move work on a private copy of the list and refresh the view, while removals and
 * completed moves are reported to a CityWeatherListener so the owner can update its own data.
 * moveCity shifts one city and marks the target row, which getView hides while edit mode is off;
 * notifyMoved reports the completed move.
 */
package com.nd.yuanweather.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.almanac.WeatherIcons;

import java.util.ArrayList;
import java.util.List;

public class CityWeatherAdapter extends BaseAdapter
{
    private Context context = null;
    /**
     * Limit enforced by addCity; additions beyond it are dropped without notice.
     */
    private final int maxCities = 21;
    private List<CityWeatherInfo> cities = null;
    /**
     * Target position of the last move; reset by setCities and removeCity.
     */
    public int highlightPosition = -1;
    
    /** 是否发生过移动位置 **/
    private boolean moved = false;
    
    public boolean dragging = false;
    private Resources resources = null;
    private CityWeatherListener listener = null;
    private boolean editMode = false;
    private boolean showDelete = false;
    private Drawable gpsIcon = null;
    private Typeface typeface = null;
    
    public CityWeatherAdapter(Context context, CityWeatherListener listener)
    {
        super();
        this.cities = null;
        this.context = context;
        this.listener = listener;
        this.resources = this.context.getResources();
        
        typeface = CommonUtils.loadTypeface(this.context, "fonts/Pan.ttf");
    }
    
    public void setCities(List<CityWeatherInfo> cities)
    {
        highlightPosition = -1;
        // Copied so that add, remove and move do not change the caller's list; a null argument
        // throws.
        this.cities = new ArrayList<CityWeatherInfo>(cities);
    }
    
    public void removeCity(int index)
    {
        if (index >= 0 && index < cities.size())
        {
            // The listener is told before the item leaves the list, with the same index; an index
            // out of range changes nothing but still refreshes.
            listener.onItemRemoved(index);
            highlightPosition = -1;
            cities.remove(index);
        }
        notifyDataSetChanged();
    }
    
    public void addCity(CityWeatherInfo city)
    {
        if (cities.size() < maxCities)
        {
            cities.add(city);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Moves src to dest by inserting the item, then removing the original. With A,B,C,D, moving 1
     * to 3 inserts at 4 (A,B,C,D,B) and removes index 1 (A,C,D,B); moving 3 to 1 inserts at 1
     * (A,D,B,C,D) and removes index 4 (A,D,B,C).
     */
    public void moveCity(int src, int dest)
    {
        int count = getCityCount();
        if (count > 0 && src < count && dest < count)
        {
            highlightPosition = dest;
            // 在目标位置插入
            CityWeatherInfo city = cities.get(src);
            if (src < dest)
            {
                cities.add(dest + 1, city);
                cities.remove(src);
            }
            else
            {
                cities.add(dest, city);
                cities.remove(src + 1);
            }
            moved = true;
            
            notifyDataSetChanged();
        }
    }
    
    public void notifyMoved(int src, int dest)
    {
        // Equal positions mean no move, so the listener is skipped but the list still refreshes.
        if (src != dest)
        {
            listener.onItemMoved(src, dest);
        }
        
        notifyDataSetChanged();
    }
    
    public int getCount()
    {
        return cities == null ? 0 : cities.size();
    }
    
    public Object getItem(int position)
    {
        return null;
    }
    
    public long getItemId(int position)
    {
        return position;
    }
    
    public int getCityCount()
    {
        return cities == null ? 0 : cities.size();
    }
    
    public void setShowDelete(boolean showDelete)
    {
        this.showDelete = showDelete;
        // The refresh goes through the listener rather than notifyDataSetChanged.
        listener.onDataChanged();
    }
    
    public void setEditMode(boolean editMode)
    {
        // Takes effect at the next getView; no refresh happens here.
        this.editMode = editMode;
    }
    
    public View getView(int position, View convertView, ViewGroup viewgroup)
    {
        // A fresh row is inflated on every call, so the hidden state, the delete button and the
        // GPS icon never carry over from an earlier bind.
        convertView = LayoutInflater.from(context).inflate(R.layout.city_weather_item_layout,
                null);
        if (moved && position == highlightPosition && (!editMode))
        {
            // 对移动城市的处理
            convertView.setVisibility(View.INVISIBLE);
        }
        if (showDelete)
        {
            View v = convertView.findViewById(R.id.wdel);
            v.setVisibility(View.VISIBLE);
        }
        CityWeatherInfo city = cities.get(position);
        
        TextView tv = (TextView)convertView.findViewById(R.id.city_name);
        tv.setText(city.getCityName());
        // A getFromGps value of 2 adds the location icon, which is loaded once and shared by all
        // rows.
        if (city.getFromGps() == 2)
        {
            if (gpsIcon == null)
            {
                gpsIcon = resources.getDrawable(R.drawable.icon_location);
            }
            tv.setCompoundDrawablesWithIntrinsicBounds(gpsIcon, null, null, null);
        }
        
        TextView vTemp = (TextView)convertView.findViewById(R.id.TemperatureLabel);
        vTemp.setTypeface(typeface);
        vTemp.getPaint().setFakeBoldText(true);
        RealTimeWeatherInfo weather = city.getRealTimeWeather();
        // Without real-time weather, the temperature and icon keep what the layout defines.
        if (weather != null)
        {
			View vIcon = convertView.findViewById(R.id.WeatherLabel);
			vTemp.setText(weather.getTemp());
			vIcon.setBackgroundResource(WeatherIcons.getIconRes(weather.getWeatherCode(), city.isNight()));
        }
        TextView vState = (TextView)convertView.findViewById(R.id.state);
        vState.setText(city.getStateText());

        return convertView;
    }
}
