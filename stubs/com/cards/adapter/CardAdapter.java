/* Stand-in for the card adapter library (com.cards.adapter, served by no registry): a list adapter of cards. */
package com.cards.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class CardAdapter<T> extends BaseAdapter {
	private final LayoutInflater inflater;
	private final CardFactory factory;
	private final CardBinder<T> binder;

	public CardAdapter(LayoutInflater inflater, CardFactory factory, CardBinder<T> binder) {
		this.inflater = inflater;
		this.factory = factory;
		this.binder = binder;
	}

	public CardBinder<T> getBinder() {
		return binder;
	}

	@Override
	public int getCount() {
		return binder.getCount();
	}

	@Override
	public Object getItem(int position) {
		return binder.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return factory.getTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return factory.getType(getItem(position));
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		CardHolder holder = convertView == null ? null : (CardHolder) convertView.getTag();
		if (holder == null || holder.getClass() != factory.getHolderClass(item)) {
			holder = factory.newHolder(item);
			holder.create(item, inflater, parent);
		} else {
			holder.recycle(item);
		}
		holder.bindData();
		return holder.getView();
	}
}
