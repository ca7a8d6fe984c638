/*
 * Stand-in for the card adapter library (com.cards.adapter, served by no registry): one card's view and
 * data. The factory's holders are prototypes: each row gets its own copy.
 */
package com.cards.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class CardHolder<T> implements Cloneable {
	private T data;
	private View view;

	protected abstract View createView(LayoutInflater inflater, ViewGroup parent);

	protected abstract void findViews(View view);

	protected abstract void initView(View view);

	public abstract void bindData();

	/** Builds the card's view for its first item. */
	public void create(T data, LayoutInflater inflater, ViewGroup parent) {
		view = createView(inflater, parent);
		findViews(view);
		initView(view);
		view.setTag(this);
		this.data = data;
	}

	/** Takes the next item when the row is reused. */
	public void recycle(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}

	public View getView() {
		return view;
	}

	@SuppressWarnings("unchecked")
	CardHolder<T> copy() {
		try {
			CardHolder<T> holder = (CardHolder<T>) clone();
			holder.view = null;
			holder.data = null;
			return holder;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
