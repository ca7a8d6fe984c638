package com.nd.yuanweather.business.model;

/**
 * RELATION values run 1 to 4, and DIRECTION values 3 and 5 overlap them, so never compare across
 * the two groups.
 */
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
    
    
}
