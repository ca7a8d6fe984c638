/* Stand-in for the card adapter library (com.cards.adapter, served by no registry): picks a card for each item. */
package com.cards.adapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CardFactory {
	private List<CardHolder> holders = new ArrayList<CardHolder>();

	protected void setHolders(List<CardHolder> holders) {
		this.holders = holders;
	}

	protected abstract Class getHolderClass(Object item);

	int getTypeCount() {
		return Math.max(1, holders.size());
	}

	int getType(Object item) {
		Class clazz = getHolderClass(item);
		for (int i = 0; i < holders.size(); i++) {
			if (holders.get(i).getClass() == clazz) {
				return i;
			}
		}
		throw new IllegalArgumentException("no card for " + clazz);
	}

	CardHolder newHolder(Object item) {
		return holders.get(getType(item)).copy();
	}
}
