/*
 * Values the IM SDK reads from its host: app, unit and user ids, session id, SDK info, service and
 * inner flags, last message id and the LBS address.
 */
package ims.outInterface;

/**
 * IM SDK 从外层获得的数据
 */

public interface ISdkParaSupplier {
    int getOapAppId();
    int getOapUnitId();
    long getOapUid();
    String getSid();
    String getSDKInfo();
    boolean isNeedStartService();
    boolean isInner();
    long getLastMessageId();
    
    String getLBS_Url();
    
    int getLBS_Port();
}
