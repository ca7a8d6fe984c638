package com.nd.yuanweather.business.model;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

/** 按名字排序比较器 */
public class FollowerInfo$FollowerInfoComparator implements Comparator<FollowerInfo> {
    RuleBasedCollator englishCollator;
    RuleBasedCollator chineseCollator;

    public FollowerInfo$FollowerInfoComparator() {
        englishCollator = (RuleBasedCollator) Collator.getInstance(Locale.ENGLISH);
        chineseCollator = (RuleBasedCollator) Collator.getInstance(Locale.CHINESE);
    }

    @Override
    public int compare(FollowerInfo object1, FollowerInfo object2) {
        int returnValue = -1;
        try {
            String nickname1 = object1.nickname;
            String nickname2 = object2.nickname;

            if (isChinese(nickname1.charAt(0))) {
                if (isChinese(nickname2.charAt(0))) {// 中文比较
                    returnValue = chineseCollator.compare(nickname1, nickname2);
                } else {// 中文比英文大，所以返回1
                    returnValue = 1;
                }
            } else {
                if (isChinese(nickname2.charAt(0))) {// 中文比英文大，所以返回-1
                } else {// 英文比较
                    returnValue = englishCollator.compare(nickname1, nickname2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    private boolean isChinese(char c) {
        if (c >= 0x4E00 && c <= 0x29FA5) {
            return true;
        }
        return false;
    }

}
