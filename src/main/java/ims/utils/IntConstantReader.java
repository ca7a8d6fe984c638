package ims.utils;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * 通过反射从Java类中获取某种类型的常量的值
 *
 */
public class IntConstantReader {
	public static int[] getIntConstants(Class<?> clazz) {
		Field[] fields = clazz.getFields();
		int[] intConstants = null;
		if (fields != null) {
			int len = fields.length;
			// The array has one slot per public field, including inherited ones. Unused trailing
			// slots are trimmed off once all fields have been read.
			intConstants = new int[len];
			int counter = 0;
			for (int i = 0; i < len; i++) {
				Field field = fields[i];
				try {
					Class<?> clz = field.getType();
					if (clz.equals(Integer.class)
							|| clz.getName().equals("int")) {
						// 是Integer 或int 类型的
						intConstants[counter] = field.getInt(clazz);
						counter++;
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

			}
			intConstants = Arrays.copyOf(intConstants, counter);
		}
		return intConstants;
	}

}
