/*
 * Returns 0 when the trimmed name is acceptable, or a negative code for the first rule it breaks:
 * -1 empty, -2 length outside 4..70, -3 a disallowed character, -4 more than one '@', -5 a bad
 * first character, -6 a bad last character. Names without '@' allow only digits and lowercase
 * letters. Names with '@' are lowercased first and may also hold '-', '_' and '.'.
 */
package com.nd.commplatform.account.views;

class AccountIdValidator {
	public static int validateAccountName(String budId) {
		budId = budId.trim();
		if (budId.length() == 0)
			return -1;
		int atPos = budId.indexOf('@');
		if (atPos < 0) {
			int len = budId.length();
			if (len < 4 || len > 70)
				return -2;
			for (int i = 0; i < len; i++) {
				char c = budId.charAt(i);
				if (c < '0' || c > '9' && (c < 'a' || c > 'z'))
					return -3;
			}

			return 0;
		}
		budId = budId.toLowerCase();
		int len = budId.length();
		if (len < 4 || len > 70)
			return -2;
		for (int i = 0; i < len; i++) {
			char c = budId.charAt(i);
			if ((c < '0' || c > '9') && (c < 'a' || c > 'z') && c != '-'
					&& c != '_' && c != '@' && c != '.')
				return -3;
		}

		int lastAtPos = budId.lastIndexOf('@');
		if (atPos != lastAtPos)
			return -4;
		char first = budId.charAt(0);
		char last = budId.charAt(budId.length() - 1);
		if (first == '-' || first == '_' || first == '@' || first == '.')
			return -5;
		return !(last == '-' || last == '_' || last == '@' || last == '.') ? 0 : -6;
	}
}
