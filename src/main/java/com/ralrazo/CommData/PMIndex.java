/*
 * Parses one JSON reply into at most two air-quality readings, one per source, and records in
 * sourceInfo which of them arrived. PMIndexInfo.from builds a reading only when its object is
 * present. Until setJsonString succeeds, and for any absent source, the source getters return
 * null.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Air quality of a city from two sources (US embassy and government). sourceInfo says which the
 * server has: 0 none, 1 US, 2 government, 3 both (the user's setting picks).
 */
public class PMIndex implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sysDate;
	private int sourceInfo;
	private PMIndexInfo usSource;
	private PMIndexInfo govSource;

	/**
	 * Returns false when the text is not a JSON object, or when a colour is not hex. A bad gov
	 * colour throws after usSource is already replaced, so govSource and sourceInfo keep their old
	 * values.
	 */
	public boolean setJsonString(String json) {
		try {
			JSONObject o = new JSONObject(json);
			sysDate = o.optString("sysdate");
			usSource = PMIndexInfo.from(o.optJSONObject("us"));
			govSource = PMIndexInfo.from(o.optJSONObject("gov"));
			// Bit flags: us adds 1 and gov adds 2. For example, only a "gov" object gives 0 + 2 =
			// 2.
			sourceInfo = (usSource != null ? 1 : 0) + (govSource != null ? 2 : 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String getSysDate() {
		return sysDate;
	}

	public int getSourceInfo() {
		return sourceInfo;
	}

	public PMIndexInfo getUSSource() {
		return usSource;
	}

	public PMIndexInfo getGovSource() {
		return govSource;
	}

	/**
	 * One source's reading: AQI grade text, level 1..6, its colour, hint ("良") and PM2.5.
	 */
	public static class PMIndexInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		private String sourceName;
		private String airGrd;
		private int airLevel;
		private int ariColor;
		private String hint;
		private String PM25;

		static PMIndexInfo from(JSONObject o) {
			// A missing object gives null rather than an empty reading, so setJsonString counts
			// that source as absent.
			if (o == null) {
				return null;
			}
			PMIndexInfo p = new PMIndexInfo();
			p.sourceName = o.optString("source");
			p.airGrd = o.optString("aqi");
			p.airLevel = o.optInt("level");
			// The colour is parsed as hex through a long, so eight-digit ARGB values fit before
			// the cast keeps the low 32 bits. For example, the default "FF000000" is 4278190080 as
			// a long and becomes -16777216 as an int.
			p.ariColor = (int) Long.parseLong(o.optString("color", "FF000000"), 16);
			p.hint = o.optString("hint");
			p.PM25 = o.optString("pm25");
			return p;
		}

		public String getSourceName() {
			return sourceName;
		}

		public String getAirGrd() {
			return airGrd;
		}

		public int getAirLevel() {
			return airLevel;
		}

		public int getAriColor() {
			return ariColor;
		}

		public String getHint() {
			return hint;
		}

		public String getPM25() {
			return PM25;
		}
	}
}
