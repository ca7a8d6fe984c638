/*
 * Loads an area table from the "city.csv" entry of the zipped raw resource "nd_res" once, then
 * answers name and code lookups against it in memory. getInstance creates and caches the single
 * instance and fills rows through loadCsv. The public getters then scan rows through findColumn,
 * which returns all matches, or findValue, which returns the first. Column 1 holds names and
 * column 0 holds codes; column 2 links a row to its parent's code, and a column 3 of "1" marks a
 * province. If loading fails, the cached instance keeps rows null or partly filled, and lookups
 * answer "" or [""].
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AreaCsv {
	private static AreaCsv instance = null;
	
	private Vector<Vector<String>> rows;
	
	
	public static AreaCsv getInstance(Context context) {
		if (instance != null)
			return instance;
		
		// The instance is cached before loading, so a failed load is not retried by later calls.
		instance = new AreaCsv();
		try {
			int zipId = context.getResources().getIdentifier("nd_res", "raw", context.getPackageName());
			
			InputStream is    = context.getResources().openRawResource(zipId);
			ZipInputStream zs = new ZipInputStream(is);
			while (true) {
				ZipEntry zipEntry = zs.getNextEntry();
				if (zipEntry == null)
					break;
				String type = zipEntry.getName();
				// Only the first entry with exactly this name is parsed, and the loop stops there
				// without reading later entries.
				if (type.equals("city.csv")) {
					instance.loadCsv(zs);
					break;
				}
			}
			zs.close();
			is.close();
		} 
		catch (IOException e) {
			e.printStackTrace();
    	}
		
		return instance;
	}
	
	
	private AreaCsv() {
		
	}
	
	
	public List<String> getProvinceNames() {
		List<String> provinceNames = findColumn(1, 3, "1");
		
		// An empty result becomes a one-item list holding "", so callers of this method always get
		// at least one entry.
		if (provinceNames.isEmpty())
			provinceNames.add("");
		
		return provinceNames;
	}
	
	public List<String> getChildNames(String parentName) {
		// The name is first turned into its code, and children are rows whose column 2 equals that
		// code. An unknown name yields the key "", and since no stored cell is empty, the result
		// is [""].
		List<String> childNames = findColumn(1, 2, findValue(0, 1, parentName));
		
		if (childNames.isEmpty())
			childNames.add("");
		
		return childNames;
	}
	
	/**
	 * Example: for a row [11, A, 0, 1], getCodeByName("A") returns "11", getNameByCode("11")
	 * returns "A", and getChildNames("A") lists the names of rows whose column 2 is "11".
	 */
	public String getCodeByName(String areaName) {
		return findValue(0, 1, areaName);
	}
	
	public String getNameByCode(String areaCode) {
		return findValue(1, 0, areaCode);
	}
	

	private int loadCsv(InputStream is) throws IOException {
		rows = new Vector<Vector<String>>(32);
		
		// The file is decoded as GBK. Closing this reader at the end also closes the zip stream
		// passed in, before getInstance closes it again.
		BufferedReader brShop = new BufferedReader(new InputStreamReader(is, "gbk"));
		String line;
		while (true) {
			line = brShop.readLine();
			if (line == null)
				break;
			
			// Cells are split on every comma. The emptiness check runs on the untrimmed cells, and
			// each kept cell is trimmed afterwards.
			String[] ary = TextUtils.split(line, ",");
			if (ary.length == 0)
				continue;
			
			// rows with an empty cell are skipped
			boolean columns = true;
			for (int i = 0; i < ary.length; ++i) {
				if (ary[i].length() == 0) {
					columns = false;
					break;
				}
			}
			if (columns) {
				Vector<String> columnMap = new Vector<String>(4);
				for (int i = 0; i < ary.length; ++i) {
					columnMap.add(ary[i].trim());
				}
				rows.add(columnMap);
			}
		}
		brShop.close();
		return rows.size();
	}
	
	private List<String> findColumn(int column, int keyColumn, String key) {
		List<String> results = new ArrayList<String>(8);
		
		if (rows != null) {
			Vector<String> oneRow;
			String oneKey;
			int rowCount = rows.size();
			for (int i = 0; i < rowCount; ++i) {
				oneRow = rows.elementAt(i);
				// Rows too short to hold either column are skipped rather than failing, and
				// matches are returned in file order.
				if (oneRow.size() > keyColumn &&
					oneRow.size() > column) {
					oneKey = oneRow.elementAt(keyColumn);
					if (oneKey.equals(key)) {
						results.add(oneRow.elementAt(column));
					}
				}
			}
		}
		
		return results;
	}
	
	private String findValue(int column, int keyColumn, String key) {
		if (rows != null) {
			Vector<String> oneRow;
			String oneKey;
			int rowCount = rows.size();
			for (int i = 0; i < rowCount; ++i) {
				oneRow = rows.elementAt(i);
				if (oneRow.size() > keyColumn &&
					oneRow.size() > column) {
					oneKey = oneRow.elementAt(keyColumn);
					// Only the first match is returned, so equal keys on later rows are never
					// reached; no match gives "".
					if (oneKey.equals(key)) {
						return oneRow.elementAt(column);
					}
				}
			}
		}
		
		return "";
	}
	
}
