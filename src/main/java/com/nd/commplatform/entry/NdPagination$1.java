package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

class NdPagination$1 implements Parcelable.Creator {
	NdPagination$1() {
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	/**
	 * Values are assigned directly, so the clamping in setPage and setPageSize does not run here.
	 */
	public NdPagination readFromParcel(Parcel source) {
		NdPagination pagination = new NdPagination();
		pagination.page = source.readInt();
		pagination.pageSize = source.readInt();
		return pagination;
	}
	
	public NdPagination[] createArray(int size) {
		return null;
	}
}
