/*
 * Renders search results, parsing each entry's text as HTML into the city line. When bit value 2
 * of flags is set, it also fills and shows a second line with the entry's note.
 */
package com.nd.yuanweather.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.SearchInfo;
import com.nd.yuanweather.R;

import java.util.List;

public class SearchInfoAdapter extends ArrayAdapter<SearchInfo> {

    private LayoutInflater inflater;
    private int flags = 0;

    public SearchInfoAdapter(Context context, List<SearchInfo> infos) {
        // Resource id 0 is passed because getView inflates seachlist_item itself, so
        // ArrayAdapter's own inflation is never used.
        super(context, 0, infos);
        inflater = LayoutInflater.from(context);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.seachlist_item, parent, false);
        }
        SearchInfo info = getItem(position);
        TextView infoText = (TextView) v.findViewById(R.id.list_item_city);
        infoText.setText(Html.fromHtml(info.getText()));

        // For example, flags 2 or 3 fill and show the note line, while flags 0 or 1 skip this
        // block.
        if ((flags & 2) != 0) {
            TextView provinceText = (TextView) v.findViewById(R.id.list_item_province);
            provinceText.setText(info.getNote());
            provinceText.setVisibility(View.VISIBLE);
        }
        return v;
    }

}
