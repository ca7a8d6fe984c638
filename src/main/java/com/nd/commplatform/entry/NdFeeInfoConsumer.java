/*
 * Consumption details made of a type, a list of item strings and a limit, with setters that store
 * whatever they are given. writeToParcel puts the item count before the items so that
 * NdFeeInfoConsumer$1 can size the array before reading it.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class NdFeeInfoConsumer implements Parcelable
{
	/**
	 * 消费类型
	 */
	int consumeType;
	
	/**
	 * 消费项
	 */
	String[] consumeItems;
	
	/**
	 * 消费限额
	 */
	int consumeLimit;
	
	/**
	 * 获取消费类型
	 * *
	 * @return 消费类型
	 */
	public int getConsumeType() {
		return this.consumeType;
	}

	/**
	 * 设置消费类型
	 *
	 * @param consumeType
	 */
	public void setConsumeType(int consumeType) {
		this.consumeType = consumeType;
	}

	/**
	 * 获取消费项
	 * *
	 * @return 消费项
	 */
	public String[] getConsumeItems() {
		// Returns the stored array itself, so any change a caller makes to it is seen by this
		// object.
		return this.consumeItems;
	}

	/**
	 * 设置消费项
	 *
	 * @param consumeItems
	 */
	public void setConsumeItems(String[] consumeItems) {
		this.consumeItems = consumeItems;
	}

	/**
	 * 获取消费限额
	 * *
	 * @return 消费限额
	 */
	public int getConsumeLimit() {
		return this.consumeLimit;
	}

	/**
	 * 设置消费限额
	 *
	 * @param consumeLimit
	 */
	public void setConsumeLimit(int consumeLimit) {
		this.consumeLimit = consumeLimit;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(consumeType);
		// Null items are written as count 0 and an empty array, so after a round trip they come
		// back as an empty array, not as null.
		dest.writeInt(consumeItems == null ? 0 : consumeItems.length);
		dest.writeStringArray(consumeItems == null ? new String[0] : consumeItems);
		dest.writeInt(consumeLimit);
	}
	public static final Parcelable.Creator<NdFeeInfoConsumer> CREATOR = new NdFeeInfoConsumer$1();
}
