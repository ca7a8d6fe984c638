/*
 * Turns a warning's level code and colour name into a drawable resource id by building a resource
 * name and looking it up, falling back to a generic icon. getWarnIcon and getWIcon differ only in
 * the name prefix and the fallback drawable.
 */
package com.nd.yuanweather.business.data;

import android.content.Context;
import android.util.SparseArray;

import com.nd.calendar.R;
import com.nd.calendar.util.CommonUtils;

import java.util.HashMap;

public class WarningIconMapper {
	private static WarningIconMapper mapper;

	/**
	 * Levels 1 to 14 keep their number as two digits; levels 94 to 98 are remapped onto 04, 13,
	 * 14, 15 or 16.
	 */
	private final SparseArray<String> levelCodes = new SparseArray<String>() {
		{
			put(1, "01");
			put(2, "02");
			put(3, "03");
			put(4, "04");
			put(5, "05");
			put(6, "06");
			put(7, "07");
			put(8, "08");
			put(9, "09");
			put(10, "10");
			put(11, "11");
			put(12, "12");
			put(13, "13");
			put(14, "14");

			put(94, "15");
			put(95, "14");
			put(96, "04");
			put(97, "16");
			put(98, "13");
		}
	};

	private final HashMap<String, String> colorCodes = new HashMap<String, String>() {
		{
			put("蓝色", "01");
			put("黄色", "02");
			put("橙色", "03");
			put("红色", "04");
			put("白色", "05");
		}
	};

	private final HashMap<String, Integer> colorResIds = new HashMap<String, Integer>() {
		{
			put("蓝色", R.color.warning_blue);
			put("黄色", R.color.warning_yellow);
			put("橙色", R.color.warning_orange);
			put("红色", R.color.warning_red);
			put("白色", R.color.warning_white);
		}
	};

	private final HashMap<String, Integer> colorValues = new HashMap<String, Integer>() {
		{
			put("蓝色", 0xFFFFFFFF);
			put("黄色", 0xFF000000);
			put("橙色", 0xFFFFFFFF);
			put("红色", 0xFFFFFFFF);
			put("白色", 0xFFFFFFFF);
		}
	};

	public static WarningIconMapper getInstance(Context ctx) {
		// Created on the first call and returned unchanged afterwards.
		if (mapper == null) {
			mapper = new WarningIconMapper();
		}
		return mapper;
	}

	public int getWarnIcon(Context ctx, String level, String color) {
		int id = 0;
		try {
			int levelCode = Integer.parseInt(level);
			StringBuilder iconIdName = new StringBuilder(10);
			// For level "3" and colour "红色" the name is "warn0304"; a level or colour missing from
			// the maps appends the text "null".
			iconIdName.append("warn").append(levelCodes.get(levelCode))
					.append(colorCodes.get(color));
			id = CommonUtils.getDrawableId(ctx, iconIdName.toString());
		} catch (Exception e) {
			e.printStackTrace();
			id = 0;
		}
		// A non-numeric level throws NumberFormatException, which is caught above, so it also
		// yields warn_any, as does any id of zero or less.
		return id > 0 ? id : R.drawable.warn_any;
	}

	public int getWIcon(Context ctx, String level, String color) {
		int id = 0;
		try {
			int levelCode = Integer.parseInt(level);
			StringBuilder iconIdName = new StringBuilder(10);
			// Same lookup with prefix "w", so level "3" and "红色" give "w0304".
			iconIdName.append("w").append(levelCodes.get(levelCode))
					.append(colorCodes.get(color));
			id = CommonUtils.getDrawableId(ctx, iconIdName.toString());
		} catch (Exception e) {
			e.printStackTrace();
			id = 0;
		}
		return id > 0 ? id : R.drawable.w_any;
	}

}
