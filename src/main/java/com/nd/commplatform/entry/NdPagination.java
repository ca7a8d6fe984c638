/*
 * Page number and page size for paged queries, defaulting to 1 and 5. The setters clamp the page
 * to at least 1 and round the size up to a multiple of 5. It is Parcelable as two ints through the
 * nested PaginationCreator.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class NdPagination implements Parcelable
{
	int page = 1;
	int pageSize = 5;

	/**
	 * 页码
	 * *
	 * @return  获取页码
	 */
	public int getPage()
	{
		return this.page;
	}
	public void setPage(int page)
	{
		this.page=page;
		// A zero or negative page becomes 1, e.g. setPage(0) stores 1.
		if(this.page<1){
			this.page=1;
		}
	}

	/**
	 * 获取分页大小
	 * *
	 * @return int
	 */
	public int getPageSize()
	{
		return this.pageSize;
	}
	/**
	 * 设置分页大小，不大于0时取5，不能被5整除时向上取整为5的倍数
	 * *
	 * @param  pageSize
	 */
	public void setPageSize(int pageSize)
	{
		this.pageSize=pageSize;
		if(this.pageSize<=0)
		{
			this.pageSize=5;
		}
		// Rounds up: 12 gives 12 - 2 + 5 = 15, while 10 stays 10; a value of 0 or less has already
		// been replaced by 5 above.
		if(this.pageSize%5 != 0)
		{
			this.pageSize=(this.pageSize-this.pageSize%5)+5;
		}
	}
	
	@Override
	public int describeContents() 
	{
	    return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.page);
		dest.writeInt(this.pageSize);
	}
	
	public static final Parcelable.Creator<NdPagination> CREATOR = new PaginationCreator();

	static class PaginationCreator implements Parcelable.Creator {
		PaginationCreator() {
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public Object[] newArray(int size) {
			return createArray(size);
		}

		public NdPagination readFromParcel(Parcel source) {
			NdPagination pagination = new NdPagination();
			// Fields are set directly, so the values come back exactly as written, without the
			// setters' clamping.
			pagination.page = source.readInt();
			pagination.pageSize = source.readInt();
			return pagination;
		}

		public NdPagination[] createArray(int size) {
			return null;
		}
	}
}
