/*
 * Checks a candidate account name and returns 0 if it is acceptable, or a negative code for the
 * first rule it breaks; the rules and codes match AccountIdValidator's.
 */
package com.nd.commplatform.account.views;

class AccountNameValidator {
    public static int validateAccountName(String accountName) {
        accountName = accountName.trim();
        if (accountName.length() == 0)
            return -1;
        int atPos = accountName.indexOf('@');
        if (atPos < 0) {
            int len = accountName.length();
            if (len < 4 || len > 70)
                return -2;
            for (int i = 0; i < len; i++) {
                char c = accountName.charAt(i);
                // Without '@', only '0'-'9' and 'a'-'z' pass and case is not folded, so "Abcd"
                // returns -3 while "abcd" returns 0.
                if (c < '0' || c > '9' && (c < 'a' || c > 'z'))
                    return -3;
            }

            return 0;
        }
        accountName = accountName.toLowerCase();
        int len = accountName.length();
        if (len < 4 || len > 70)
            return -2;
        for (int i = 0; i < len; i++) {
            char c = accountName.charAt(i);
            if ((c < '0' || c > '9') && (c < 'a' || c > 'z') && c != '-' && c != '_' && c != '@' && c != '.')
                return -3;
        }

        int lastAtPos = accountName.lastIndexOf('@');
        // indexOf and lastIndexOf differ only when '@' appears more than once; for example "a@b@c"
        // passes length and characters but returns -4.
        if (atPos != lastAtPos)
            return -4;
        char first = accountName.charAt(0);
        char last = accountName.charAt(accountName.length() - 1);
        if (first == '-' || first == '_' || first == '@' || first == '.')
            return -5;
        // A trailing separator is caught last; for example "abc@d." returns -6.
        return !(last == '-' || last == '_' || last == '@' || last == '.') ? 0 : -6;
    }
}
