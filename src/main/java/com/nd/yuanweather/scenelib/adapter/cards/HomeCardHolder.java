/*
 * Base for home cards that show a creation date and, for other users' entries, the distance to
 * them. Subclasses call findViews and bindData through super so these two fields are filled before
 * their own content.
 */
package com.nd.yuanweather.scenelib.adapter.cards;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cards.adapter.CardHolder;
import com.nd.calendar.util.DateUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.util.DistanceUtil;

import java.util.Calendar;

public abstract class HomeCardHolder extends CardHolder<HomeDataInfo> {

    private TextView dateText;
    private TextView locationText;

    @Override
    protected void findViews(View convertView) {
        dateText = (TextView) convertView.findViewById(R.id.list_item_text_number_date);
        locationText = (TextView) convertView.findViewById(R.id.list_item_text_info);
    }

    @Override
    public void bindData() {
        HomeDataInfo dataInfo = getData();
        // INVISIBLE rather than GONE keeps the date column's space on entries that are not first.
        dateText.setVisibility(dataInfo.is_first ? View.VISIBLE : View.INVISIBLE);

        Calendar time = Calendar.getInstance();
        // create_time is in seconds and is scaled to milliseconds. An entry from 5 March that is
        // not today shows a bold 5, followed by a much smaller grey 3月.
        time.setTimeInMillis(dataInfo.create_time * 1000L);
        if (DateUtil.isToday(dataInfo.create_time * 1000L)) {
            dateText.setText(R.string.home_today);
        } else {
            dateText.setText(Html.fromHtml("<b>" + time.get(Calendar.DAY_OF_MONTH) +
                    "</b><font color='#555555'>" +
                    "<small><small><small><small><small>&nbsp;</small></small></small></small></small>" +
                    "<small><small><small><small>" +
                    (time.get(Calendar.MONTH) + 1) + "月</small></small></small></small></font>"));
        }

        Context context = locationText.getContext();
        long creator_id = 0;
        // A non-empty, non-zero creator_id string wins; otherwise creator.id is parsed. For
        // example, "" with creator.id "42" gives 42. Non-numeric text makes parseLong throw.
        if (!TextUtils.isEmpty(dataInfo.creator_id)) {
            creator_id = Long.parseLong(dataInfo.creator_id);
        }
        if (creator_id == 0) {
            creator_id = Long.parseLong(dataInfo.creator.id);
        }
        // The distance from the account's stored position to the entry's coordinates is shown only
        // for entries by other users; the user's own entries hide the location.
        if (creator_id != AccountManager.getInstance(context).getCurrentUid()) {
            String distance = DistanceUtil.formatDistance(AccountManager.getInstance(context).getLatitude(), AccountManager.getInstance(context).getLongitude(),
                    String.valueOf(dataInfo.latitude), String.valueOf(dataInfo.longitude));
            locationText.setText(distance);
            locationText.setVisibility(View.VISIBLE);
        } else {
            locationText.setVisibility(View.GONE);
        }
    }
}
