package com.nd.android.u.f.callbacks;

/**
 * Implementations must keep split the inverse of combine, with both ids packed into one int.
 */
public interface IdCalculator {
    /**
     * 将群id和收件人组合起来
     * @param groupId 群id
     * @param recvId 收件人
     * @return 组合后的id
     */
    public int checkId(int groupId, int recvId);

    /**
     * 拆分组合id
     * @param id 组合id
     * @return 拆分后的int数组
     */
    public int[] getIdsForType(int id);
}
