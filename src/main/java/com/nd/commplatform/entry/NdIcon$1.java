package com.nd.commplatform.entry;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

class NdIcon$1 implements Parcelable.Creator {
	NdIcon$1() {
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
	 * The style is assigned directly, so a parcelled value outside 0 to 3 is kept as is.
	 */
	public NdIcon readFromParcel(Parcel source) {
		NdIcon icon = new NdIcon();
		icon.style = source.readInt();
		icon.url = source.readString();
		icon.path = source.readString();
		// Null bitmaps round-trip as null.
		icon.bitmap = ((Bitmap) source.readParcelable(Bitmap.class.getClassLoader()));
		icon.enabled = (source.readInt() != 0);
		return icon;
	}
	
	public NdIcon[] createArray(int size) {
		return ((NdIcon[]) null);
	}
}
