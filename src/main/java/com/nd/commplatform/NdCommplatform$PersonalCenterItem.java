package com.nd.commplatform;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Plain holder for one personal center entry; every field starts as null.
 */
public class NdCommplatform$PersonalCenterItem {
	public Drawable icon; 
	public CharSequence title; 
	public Intent intent; 
	public NdCommplatform$PersonalCenterItem$OnPersonalCenterItemListener listener; 
}
