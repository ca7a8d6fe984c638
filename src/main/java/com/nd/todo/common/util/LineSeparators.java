/*
 * Returns the system line separator, falling back to "\n" if the property lookup raises
 * NoSuchMethodError.
 */
package com.nd.todo.common.util;

public class LineSeparators {
	/*
	 * 获取行分隔符
	 * */
	public static String lineSeparator(){
		String lineSeparator;
		try {
			lineSeparator = System.getProperty("line.separator");
		} catch(NoSuchMethodError e) {
			// 旧系统不支持时使用默认换行符
			e.printStackTrace();
			lineSeparator = "\n";
		}
		return lineSeparator;
	}
}
