/*
 * Maps integer command codes to message parsers in a single enum instance. registDefault registers
 * PersonMessageParser for the codes read from PersonMessageCmd, and lookups return whichever
 * parser was registered last for a code.
 */
package ims.outInterface;

import android.util.SparseArray;

import ims.messageParser.PersonMessageCmd;
import ims.messageParser.PersonMessageParser;
import ims.utils.ImLogger;
import ims.utils.IntConstantReader;

/**
 * 消息解析器的注册/分发
 */

public enum MessageParserFactory {
    INSTANCE;
    private SparseArray<IMessageParserInterface> mIntefaceMap;

    private MessageParserFactory() {
        mIntefaceMap = new SparseArray<IMessageParserInterface>();
    }

    /**
     * 注册默认CMD
     */
    public void registDefault() {
        registMessageParser(PersonMessageCmd.class, new PersonMessageParser());
    }

    /**
     * 注册CMD-解析器
     */
    public void registMessageParser(Class<?> cmdCls, IMessageParserInterface parser) {
        // The codes come from IntConstantReader for cmdCls; if it returns null, nothing is
        // registered.
        int []cmds = IntConstantReader.getIntConstants(cmdCls);
        if(cmds != null) {
            for(int cmd : cmds) {
                // A duplicate code is only logged; the put below replaces the earlier parser, so
                // the last registration wins.
                if(mIntefaceMap.get(cmd) != null) {
                    ImLogger.error("MessageParserFactory", "warning:duplicated regist " + cmd + " of " + parser);
                }
                mIntefaceMap.put(cmd, parser);
            }
        }
    }

    /**
     * 获取指定CMD的解析器.
     */
    public IMessageParserInterface getMessageParserInterface(int cmd) {
        // SparseArray returns null for a code that was never registered, so callers must check the
        // result.
        return mIntefaceMap.get(cmd);
    }
}
