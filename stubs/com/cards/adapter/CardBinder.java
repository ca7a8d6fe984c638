/* Stand-in for the card adapter library (com.cards.adapter, served by no registry): the data a card list shows. */
package com.cards.adapter;

import java.util.Collection;

public interface CardBinder<T> {
	int getCount();

	Object getItem(int position);

	void remove(Object item);

	void addAll(Collection<T> items);
}
