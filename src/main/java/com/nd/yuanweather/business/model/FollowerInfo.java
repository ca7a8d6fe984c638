/*
 * Holds one follow-list entry: relation type, signature, names, its uid and the viewing user's
 * uid. The constants give codes for four relation kinds (1 to 4) and two query directions (3 and
 * 5). The nested comparator orders entries by nickname. Names starting with a Chinese char come
 * after all others, and each group uses its own locale collator.
 */
package com.nd.yuanweather.business.model;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

public class FollowerInfo 
{
    /** 关注关系：关注我的人 */
    public static final int RELATION_ATTENTIONER = 1;
    
    /** 关注关系：互相关注 */
    public static final int RELATION_EACH = 2;
    
    /** 关注关系：我关注的人 */
    public static final int RELATION_FOLLOWER = 3;
    
    /** 关注关系：没关注 */
    public static final int RELATION_NONE = 4;
    
    /** 关注查询方向：关注 */
    public static final int DIRECTION_ATTENTION = 3;
    
    /** 关注查询方向：粉丝 */
    public static final int DIRECTION_FOLLOW = 5;
    
    
    public int type;
    
    public String sign;
    public String nickname;
    public String username;
    public long   uid ;
    
    /** 所选的uid*/
    public long   selfUid;
    
    
    /** 按名字排序比较器 */
    public static class FollowerInfoComparator implements Comparator<FollowerInfo> {
        /**
         * Both collators are created once in the constructor and reused for every compare call.
         */
        RuleBasedCollator englishCollator;
        RuleBasedCollator chineseCollator;

        public FollowerInfoComparator() {
            englishCollator = (RuleBasedCollator) Collator.getInstance(Locale.ENGLISH);
            chineseCollator = (RuleBasedCollator) Collator.getInstance(Locale.CHINESE);
        }

        @Override
        public int compare(FollowerInfo object1, FollowerInfo object2) {
            // -1 is kept for a non-Chinese first name against a Chinese second name, and for any
            // exception.
            int returnValue = -1;
            try {
                String nickname1 = object1.nickname;
                String nickname2 = object2.nickname;

                // Only the first char decides the group. For example, "Tom" against "张三" leaves
                // -1, so Tom sorts first.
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
            // Because a char tops out at 0xFFFF, every char at or above 0x4E00 counts as Chinese.
            if (c >= 0x4E00 && c <= 0x29FA5) {
                return true;
            }
            return false;
        }

    }
}
