/*
 * Callbacks from CityWeatherAdapter for removals, moves and delete-state changes.
 */
package com.nd.yuanweather.adapter;

public interface CityWeatherListener
{
    void onItemRemoved(int position);
    void onItemMoved(int source, int target);

    void onDataChanged();
}
