/*
 * Shows a list of CityStruct entries as single text rows, each holding a city name in one shared
 * text color. setCities keeps the caller's list as given, and getCount reports zero until a list
 * is set.
 */
package com.nd.yuanweather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.CityStruct;
import com.nd.yuanweather.R;

import java.util.List;

/**
 * 城市列表适配器
 * 
 * 
 */
public class CityListAdapter extends BaseAdapter
{
	/**上下文**/
	private Context context = null;

	/**城市数组**/
	private List<CityStruct> cities = null;

	/**文字颜色**/
	private int textColor = 0;

	/**
	 * 构造函数
	 * 
	 * @param c
	 *            上下文
	 */
	public CityListAdapter(Context c)
	{
		context = c;
	}
	
	/**
	 * 设置城市信息列表
	 * 
	 * @param cities
	 *            城市信息列表
	 */
	public void setCities(List<CityStruct> cities)
	{
		this.cities = cities;
	}

	/**
	 * 获取城市信息列表
	 * 
	 * @return 城市信息列表
	 */
	public List<CityStruct> getCities()
	{
		return cities;
	}

	/**
	 * 设置文字颜色
	 * 
	 * @param newColor
	 *            新颜色
	 */
	public void setTextColor(int newColor)
	{
		textColor = newColor;
	}

	@Override
	public int getCount()
	{
		return cities != null ? cities.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position, not the city object; getCities gives the data.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView vCity = null;
		// A new row returns the title TextView taken from the city_item layout; a recycled row is
		// cast straight back to TextView.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.city_item, parent, false);
			vCity = (TextView) v.findViewById(R.id.title);
		}
		else
		{
			vCity = (TextView) convertView;
		}

		vCity.setTextColor(textColor);
		vCity.setText(cities.get(position).getName());

		return vCity;
	}

}
