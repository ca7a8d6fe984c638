/*
 * Runs the login handshake over the connection managed by ImsConnection. connectAndLogin and
 * imsRelogin open or reopen the channel, start the receive thread and call performLogin.
 * performLogin sends the 0x75 login packet, blocks in waitSendStatus until notifySend, and sends
 * the 0x9000 online packet only if waitingForReply is true after that wait. It then waits again
 * and succeeds only if the flag is true after the second wait. Both callers stop the overtime
 * timer and clear waitingForReply in finally, whatever the outcome.
 */
package ims.service;

import ims.bean.NDMessage;
import ims.manager.ConnectionStateManager;
import ims.utils.ConnectionManager;
import ims.utils.ImLogger;
import ims.utils.LoginHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;

public class LoginClient extends ImsConnection {
    /**
     * The sid is read from message.iPara. The lose-line timer is stopped before the check, and an
     * invalid sid or a RuntimeException from the check returns false without connecting.
     */
    protected boolean sendMessageWithSid(int apiCode, NDMessage message) {
        ConnectionStateManager.getInstance().setConnectState(6);
        int sid = message.iPara;
        updateHeartbeat(false);
        try {
            if (!LoginHelper.hasValidSid(sid)) {
                ImLogger.error("IM", "get sid fail");
                return false;
            }
        } catch (RuntimeException ex) {
            ImLogger.error("IM", "requested runtime exceptions");
            ex.printStackTrace();
            return false;
        }
        boolean connected = connectAndLogin();
        return connected;
    }

    protected boolean isRetryableCode(int code) {
        // true for exactly three codes: 0x20, 0x5000 and 0xFE40.
        return code == 0x20 || code == 0x00005000 || code == 0x0000FE40;
    }

    protected boolean imsRelogin() {
        boolean result = false;
        ImLogger.verbose("IM", "imsRelogin");
        // Returns false without network, and true without reconnecting when already online.
        // Otherwise it uses reconnect's two short-timeout attempts, and unlike connectAndLogin it
        // starts no heartbeat and posts no 499 on success.
        if (ConnectionManager.isNetworkAvailable()) {
            if (ConnectionStateManager.getInstance().isOnline()) {
                result = true;
            } else {
                ConnectionStateManager.getInstance().setConnectState(6);
                if (reconnect()) {
                    ImLogger.verbose("IM", "ConnectedService success");
                    startReceiveThread();// 创建消息接收线程
                    try {
                        // 发送登录包和在线包
                        if (performLogin()) {
                            result = true;
                        }
                    } finally {
                        ImLogger.verbose("IM", "finally imsRelogin");
                        stopOverTimeTimer();
                        waitingForReply = false;
                    }
                }
            }
        }
        return result;
    }


    /*************************************************
     * Method: connectAndLogin Description: 建立到服务的连接。然后发送登录
     * <p/>
     * Returns: boolean true，发送登录包成功。 false。发送登录包失败
     *************************************************/
    protected boolean connectAndLogin() {
        boolean result = false;
        // 创建socketChannel
        if (openSocketChannel(false)) {

            startReceiveThread();// 创建消息接收线程

            // 发送登录包和在线包
            try {
                if (performLogin()) {
                    // The heartbeat and the 499 message follow only a fully acknowledged login.
                    startHeartbeat();
                    sendReconnectMessage();
                    result = true;
                }
            } finally {
                stopOverTimeTimer();
                waitingForReply = false;
            }
        }
        return result;
    }

    private boolean performLogin() {
        boolean result = false;
        waitingForReply = true;

        if (waitingForReply) {
            // The flag is cleared before each send, so a true value after waitSendStatus means it
            // was set during the wait.
            waitingForReply = false;

            // Arms or re-arms the overtime check, which wakes waitSendStatus if no reply comes
            // within about 20 s.
            startOverTimeTimer();

            byte[] sendBuf = LoginHelper.buildLoginPayload();
            boolean isSucess = sendPacket(sendBuf, 0x75);
            if (isSucess) {
                ImLogger.verbose("IM",
                        "Sending  117message successfully");
                ImLogger.verbose("IM", "wait for service's 117message");
                waitSendStatus();
                ImLogger.verbose("IM",
                        "wait for service's 117message end");

                // 117返回成功，发送36864包
                if (waitingForReply) {
                    waitingForReply = false;
                    startOverTimeTimer();

                    //发送在线推送包
                    byte[] baOnline = LoginHelper.buildOnlinePayload();
                    if (sendPacket(baOnline, 0x9000)) {
                        if (heartbeatScheduler != null) {
                            // Marks the heartbeat timer as touched after the online packet is
                            // written.
                            heartbeatScheduler.touch();
                        }
                        ImLogger.verbose("IM",
                                "Sending  36864message successfully");
                        ImLogger.verbose("IM",
                                "wait for service's 36864message");
                        waitSendStatus();
                        ImLogger.verbose("IM",
                                "wait for service's 36864message end");

                        if (!waitingForReply) {
                            ImLogger.verbose("IM",
                                    "wait for service's 36864message Timeout");
                            stopOverTimeTimer();
                        } else {
                            result = true;
                        }
                    }    //发送36864完成

                } else {
                    ImLogger.verbose("IM",
                            "wait for service's 117message Timeout");
                    stopOverTimeTimer();
                }
            }
        } else {
            ImLogger
                    .verbose("IM", "wait for service's 123message Timeout");
            stopOverTimeTimer();
        }
        return result;
    }

    private boolean sendPacket(byte[] buffer, int code) {
        boolean result = false;
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        // Up to three write attempts on the same buffer; the third IOException or
        // NotYetConnectedException logs the code and returns false.
        for (int i = 0; i <= 2; i++) {
            try {
                socketChannel.write(byteBuffer);
                break;
            } catch (IOException e) {
                if (i == 2) {
                    ImLogger
                            .error("IM",
                                    "Send message error:" + code);
                    return result;
                }
            } catch (NotYetConnectedException ex) {
                ex.printStackTrace();
                if (i == 2) {
                    ImLogger
                            .error("IM",
                                    "Send message error:" + code);
                    return result;
                }

            }
        }
        return true;
    }
}
