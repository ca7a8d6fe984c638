package com.nd.android.u.f.callbacks;

import com.nd.android.chat.message.erp.BaseMessage;

/**
 * Both methods take a BaseMessage subclass; serialize returns nothing, so its work shows only
 * through side effects.
 */
public interface RecordSerializer {

    /**
     * 对收到的群消息进行反序列化
     * @param msg BaseMessage的子类
     */
    public void deserialize(BaseMessage msg);

    /**
     * 序列化为可文本化的消息
     * @param msg BaseMessage的子类
     * @return 格式化后的文本内容
     */
    public String serialize(final BaseMessage msg);
}
