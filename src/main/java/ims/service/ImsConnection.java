/*
 * Manages one TCP SocketChannel to a server whose address normally comes from an LBS lookup.
 * openSocketChannel first closes any old channel and resolves serverAddress through
 * requestLbsAddress when it is unset. It then connects in blocking mode with a timeout, switches
 * to non-blocking and registers OP_READ on a selector that startReceiveThread hands to the
 * MessageReceiveClient thread. The timer helpers create their scheduler on first use and only wake
 * it afterwards. waitSendStatus and notifySend form a wait/notify pair on this object that the
 * login flow blocks on. serverAddress is shared by the lookup, shouldReconnect and the reset
 * methods.
 */
package ims.service;

import android.os.Handler;

import com.nd.yuanweather.config.ServerSetting;

import ims.IMSdkEntry;
import ims.SessionState;
import ims.manager.ConnectionStateManager;
import ims.manager.MessageACKManager;
import ims.utils.ApnUtils;
import ims.utils.ConnectionManager;
import ims.utils.ImLogger;
import ims.utils.PacketBuilder;
import ims.utils.PacketCodec;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import javax.net.SocketFactory;

public class ImsConnection {
    /** 连接超时时间定义 */
    private final int connectTimeout = 10000;
    /**
     * Connect timeout in ms used when openSocketChannel(true) is called, which is the reconnect
     * path; the 10000 ms connectTimeout is used otherwise.
     */
    private final int lbsTimeout = 2000;
    protected MessageReceiveClient messageReceiveClient;
    /** 消息接收线程持有者 */
    protected Thread receiveThread;
    protected Handler handler;
    protected Selector selector;
    private SocketFactory socketFactory = SocketFactory.getDefault();
    /** 超时处理线程 */
    protected OverTimeScheduler overTimeScheduler = null;

    protected MsgCheckTimer sendClient = null;

    protected HeartbeatTimer heartbeatScheduler = null;

    protected LoseLineTimer checkScheduler = null;

    // 等待返回标识
    public boolean waitingForReply = false;
    /** Socket */
    protected SocketChannel socketChannel = null;
    /** 长链服务IP地址 */
    protected InetSocketAddress serverAddress = null;
    /**
     * Zero-length array used only as a monitor around the address lookup plus connect in
     * openSocketChannel and the reset in resetLbsState.
     */
    private byte[] addressLock = new byte[0];

    /**
     * lbs获取失败次数
     */
    private int lbsFailCount = 0;

    /**
     * 等待发送唤醒标识
     */
    private boolean sendWaitFlag = false;

    /**
     * The first call creates a HeartbeatTimer bound to handler; later calls only wake the existing
     * timer.
     */
    protected void startHeartbeat() {
        // 启动心跳
        if (heartbeatScheduler == null) {
            heartbeatScheduler = new HeartbeatTimer();
            heartbeatScheduler.start(handler);
        } else {
            heartbeatScheduler.notifyTask();
        }
    }

    /**
     * Delegates to the timer's resume(); if no heartbeat was ever started it only logs.
     */
    protected void stopHeartbeat() {
        ImLogger.verbose("IM", "stopTimer");
        if (heartbeatScheduler != null) {
            heartbeatScheduler.resume();
        } else {
            ImLogger
                    .verbose("IM",
                            "stopTimer heartbeatscheduleexecutor null");
        }
    }

    /**
     * Posts code 499, which connectAndLogin sends after a full login and ConnectivityReceiver
     * sends on a clock change while online.
     */
    protected void sendReconnectMessage() {
        handler.sendEmptyMessage(499);
    }

    /**
     * Posts code 500; stopConnection sends it before stopping the heartbeat and closing the
     * socket.
     */
    protected void sendTimeoutMessage() {
        handler.sendEmptyMessage(500);
    }

    /**
     * 用于处理登录、发送消息时超时 <br>
     */
    protected void startOverTimeTimer() {
        // On later calls the activity time is refreshed before the wake-up, so the task's 20 s
        // window counts from this call.
        if (overTimeScheduler == null) {
            overTimeScheduler = new OverTimeScheduler();
            overTimeScheduler.startTimer();
        } else {
            overTimeScheduler.updateActiveTime();
            overTimeScheduler.notifyTimer();
        }
    }

    protected void stopOverTimeTimer() {
        // The scheduler keeps running, but the cleared flags make its task park at its next run
        // and keep any pending check from waking the send thread.
        if (overTimeScheduler != null) {
            overTimeScheduler.clearWaitFlags();
        }
    }

    /**
     * 启动或唤醒消息检测定时器<br>
     */
    protected void startSendThread() {
        if (sendClient == null) {
            sendClient = new MsgCheckTimer();
            sendClient.start();
        } else {
            sendClient.notifyCheck();
        }
    }

    protected void startCheckTimer() {
        // Without network nothing is created or woken.
        if (ConnectionManager.isNetworkAvailable()) {
            if (checkScheduler == null) {
                checkScheduler = new LoseLineTimer();
                checkScheduler.start(handler);
            } else {
                checkScheduler.notifyTask();
            }
        }
    }

    /**
     * 创建socketChannel <br>
     * 没有服务器地址时先请求LBS <br>
     */
    protected boolean openSocketChannel(boolean timeout) {
        try {
            // closeSocketChannel always leaves socketChannel null unless a runtime exception
            // escapes, so each call builds a fresh connection.
            closeSocketChannel();
            if (socketChannel == null || !socketChannel.isOpen() || !socketChannel.isConnected()) {
                synchronized (addressLock) {
                    // 请求服务器地址，失败则退出到上一层
                    if (serverAddress == null || serverAddress.getHostName() == null || "0.0.0.0".equals(serverAddress.getHostName())) {
                        if (!requestLbsAddress()) {
                            return false;
                        }
                    }
                    socketChannel = SocketChannel.open();
                    Socket socket = socketChannel.socket();
                    socket.setTcpNoDelay(true);
                    socket.setKeepAlive(true);
                    socket.setReceiveBufferSize(65536);
                    socket.setSendBufferSize(65536);
                    // 连接服务器
                    if (timeout) {
                        socket.connect(this.serverAddress, lbsTimeout);
                    } else {
                        socket.connect(this.serverAddress, connectTimeout);
                    }
                }
            }
            // The connect above ran in blocking mode; the channel has to be non-blocking before it
            // can be registered with a selector.
            socketChannel.configureBlocking(false);

            // 强制使用IPv4
            if (selector == null || !selector.isOpen()) {
                System.setProperty("java.net.preferIPv4Stack", "true");
                System.setProperty("java.net.preferIPv6Addresses", "false");
                selector = Selector.open();
            }
            socketChannel.register(selector,
                    SelectionKey.OP_READ);
            return true;
        } catch (IOException e1) {
            e1.printStackTrace();
            if (e1 != null) {
                ImLogger.error("IM",
                        "Failed to create a SocketChannel" + e1.getMessage());
            }
            return false;
        }
    }

    protected boolean startReceiveThread() {
        // The thread and its client are rebuilt together when either is missing, so they always
        // wrap the same runnable.
        if (receiveThread == null || messageReceiveClient == null) {
            ImLogger.error("IM", "messageReceiveClient is null");
            receiveThread = null;
            messageReceiveClient = null;
            // 创建消息接收线程
            messageReceiveClient = new MessageReceiveClient(handler);
            receiveThread = new Thread(messageReceiveClient);
        }

        // Each call rebinds the client to the current selector and clears the wait and
        // reconnect-blocked flags that closeSocketChannel sets.
        messageReceiveClient.setSelector(selector);
        messageReceiveClient.setWaitRequested(false);
        messageReceiveClient.setReconnectBlocked(false);
        // WAITING threads are woken, RUNNABLE ones are left alone, NEW ones are started and
        // TERMINATED ones are replaced, because a Java thread cannot be started twice. BLOCKED and
        // TIMED_WAITING threads fall through unchanged, and the method returns true in every case.
        if (receiveThread.getState() != null
                && receiveThread.getState() == Thread.State.WAITING) {
            messageReceiveClient.wakeReceiveThread();
        } else if ((receiveThread.getState() != null && receiveThread.getState() == Thread.State.RUNNABLE)) {
            // 正在运行，无需处理
        } else if (receiveThread.getState() != null
                && receiveThread.getState() == Thread.State.NEW) {
            ImLogger.verbose("IM",
                    "startReceiveThread status is start");
            receiveThread.start();

        } else if (receiveThread.getState() != null
                && receiveThread.getState() == Thread.State.TERMINATED) {
            ImLogger
                    .verbose("IM",
                            "startReceiveThread status is TERMINATED");
            if (messageReceiveClient == null) {
                synchronized (new Object()) {
                    messageReceiveClient = new MessageReceiveClient(handler);
                    messageReceiveClient.setSelector(selector);
                    messageReceiveClient.setWaitRequested(false);
                    messageReceiveClient.setReconnectBlocked(false);
                }
            }

            receiveThread = null;
            receiveThread = new Thread(messageReceiveClient);
            receiveThread.start();
        }
        return true;
    }

    /**
     * 释放Socket占用的线程和连接
     */
    protected void closeSocketChannel() {
        try {
            // Without a receive client the selector is closed here directly. Otherwise both client
            // flags are set before close() so the receive loop neither waits nor reconnects while
            // shutting down.
            if (messageReceiveClient == null) {
                closeSelector();
            } else {
                // 在执行close()时候，绝对不能进wait循环
                messageReceiveClient.setReconnectBlocked(true);
                // 在执行close()时候，绝对不能进wait循环
                messageReceiveClient.setWaitRequested(true);
                messageReceiveClient.close();
            }
            // The field is nulled on success and in the catch, so openSocketChannel always sees no
            // channel afterwards.
            if (socketChannel != null) {
                socketChannel.close();
                socketChannel = null;
            }
            ImLogger.verbose("IM", "close socket success");
        } catch (IOException e1) {
            socketChannel = null;
            ImLogger.verbose("IM", "close socket exception");
        }
    }

    public void closeSelector() {
        try {
            // The field is nulled even if close throws, so the next openSocketChannel opens a new
            // selector.
            if (selector != null) {
                selector.close();
                selector = null;
                ImLogger.verbose("IM", "selector.close");
            }
        } catch (IOException e1) {
            selector = null;
        }
    }

    /**
     * 重新建立Socket连接<br>
     * 失败时释放selector和socketChannel<br>
     */
    protected boolean reopenSocketChannel() {
        // On failure both the selector and any half-opened channel are released and nulled, so the
        // next attempt starts from nothing.
        if (!openSocketChannel(true)) {
            if (selector != null) {
                try {
                    selector.close();
                    selector = null;
                } catch (IOException e1) {
                    selector = null;
                }
            }

            if (socketChannel != null) {
                try {
                    socketChannel.close();
                    socketChannel = null;
                } catch (IOException e1) {
                    socketChannel = null;
                }
            }

            ImLogger.verbose("IM", "reopenSocketChannel is failed ");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 重新建立Socket连接<br>
     */
    protected boolean reconnect() {
        // Example trace: the first attempt fails, the counter becomes 2 and the thread sleeps 1 s.
        // If the second attempt also fails, the counter becomes 3 and the method returns false.
        // That makes at most two attempts with one pause.
        int iReconnectNum = 1;

        while (!reopenSocketChannel()) {
            ImLogger
                    .verbose("IM", "Number of reconnect:" + iReconnectNum);
            iReconnectNum++;
            if (iReconnectNum <= 2) {
                try {
                    Thread.sleep(1000);
                    ImLogger.verbose("IM", "sleep 500ms");
                } catch (InterruptedException e) {
                    ImLogger.verbose("IM",
                            "InterruptedException");
                }
            } else {
                return false;
            }
        }
        return true;
    }

    protected void waitSendStatus() {
        // The flag is cleared first, so only a notifySend after this point releases the wait; an
        // interrupt ends it early with the flag still false.
        sendWaitFlag = false;
        synchronized (this) {
            try {
                while (!sendWaitFlag) {
                    ImLogger.verbose("IM",
                            "MessageSendClient Status is WAITING");
                    this.wait();
                }
            } catch (InterruptedException e1) {
                ImLogger.verbose("IM",
                        "MessageSendClient  is WAITING exception");
            }
        }
    }

    /**
     * Called by OverTimeTask on the send task when a reply is overdue, which releases a
     * waitSendStatus caller.
     */
    public void notifySend() {
        synchronized (this) {
            ImLogger.verbose("IM",
                    "startReceiveThread  status is notify");
            sendWaitFlag = true;
            this.notify();
        }
    }

    protected boolean requestLbsAddress() {
        String serviceUrl = IMSdkEntry.INSTANCE.sdkDataSupplier.getLBS_Url();
        int servicePort = IMSdkEntry.INSTANCE.sdkDataSupplier.getLBS_Port();
        // In inner mode the configured LBS host and port are used directly as the long-link
        // address, with no network round trip.
        if (IMSdkEntry.INSTANCE.sdkDataSupplier.isInner()) {
            // 内网版本不去请求lbs
            serverAddress = new InetSocketAddress(serviceUrl, servicePort);
            return true;
        }

        Socket socket = null;
        OutputStream out = null;
        InputStream in = null;
        boolean isSucess = true;
        // The query sent to the LBS server is a heartbeat packet.
        byte[] lbsBuf = PacketBuilder.buildHeartbeat();
        try {
            socket = socketFactory.createSocket();
            // This connect is limited by connectTimeout. The 10 s SO_TIMEOUT set next limits the reads.
            socket.connect(new InetSocketAddress(ServerSetting.host(serviceUrl), ServerSetting.port(serviceUrl, servicePort)), connectTimeout);
            socket.setSoTimeout(10 * 1000);
            socket.setTcpNoDelay(true);
            socket.setKeepAlive(true);
            out = socket.getOutputStream();
            out.write(lbsBuf);
            out.flush();
            in = socket.getInputStream();
            // 读取包头和包体
            byte[] hdr = new byte[20];
            in.read(hdr);
            // The body length is the unsigned little-endian 32-bit value at header offset 16.
            // Values under 18 are rejected because the fixed fields end where the sfs value
            // starts, at offset 18.
            int bodyLen = PacketCodec.readUnsignedIntLE(hdr, 16);
            if (bodyLen < 18) {
                throw new IOException("invalid LBS body length: " + bodyLen);
            }
            byte[] bodyBuf = readLbsBody(in, bodyLen);
            // Body layout: bytes 0-3 hold the little-endian IPv4 address, bytes 4-5 the port, and
            // the sfs value runs from 18 to the end. For example, bodyLen 30 parses 12 sfs bytes.
            String ip = PacketCodec.intToIpString(PacketCodec.readUnsignedIntLE(bodyBuf, 0));
            int port = PacketCodec.readUnsignedShortLE(bodyBuf, 4);
            serverAddress = new InetSocketAddress(ip, port);
            String sfsAddr = PacketCodec.parseSfsValue(bodyBuf, 18, bodyLen - 18);
            ImLogger.verbose("IM",
                    "LBS'ipaddress: " + ip + " port:" + serverAddress.getPort()
                            + " sfs:" + sfsAddr);
            IMSdkEntry.INSTANCE.commonNotify.setSFSFromLBS(sfsAddr);
        } catch (Exception e) {
            serverAddress = null;
            isSucess = false;
            lbsFailCount++;
            if (lbsFailCount == 2) {
                String ipAddress = ApnUtils.getNetworkIp(IMSdkEntry.INSTANCE.context);
                if (ipAddress != null) {
                    int port = ApnUtils.getNetworkPort(IMSdkEntry.INSTANCE.context);
                    serverAddress = new InetSocketAddress(ipAddress, port);
                    return true;
                }
            }
            ImLogger.error("IM", "get LBS address failture and set isa null:"
                    + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
                if (socket != null)
                    socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSucess;
    }

    private static byte[] readLbsBody(InputStream in, int length) throws IOException {
        // Reads are capped at 8192 bytes each. For length 20000 the loop reads up to 8192, 8192
        // and 3616, and a stream that ends before length bytes throws EOFException.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream body = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException("LBS body ended early");
            }
            body.write(chunk, 0, n);
            remaining -= n;
        }
        return body.toByteArray();
    }

    /**
     * SocketChannel空闲时可调用心跳接口进行发送
     */
    public void sendHeartbeatPacket() {
        try {
            byte[] sendBuf = PacketBuilder.buildHeartbeat();
            ByteBuffer byteBuffer = ByteBuffer.wrap(sendBuf);
            // With no channel this does nothing; write errors are only printed, never reported to
            // the caller.
            if (null != socketChannel) {
                socketChannel.write(byteBuffer);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (NotYetConnectedException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 登录过程中，退出账号时候调用此方法<br>
     */
    public void stopConnection() {
        // The state is set to 0 and code 500 is posted before the heartbeat stops and the socket
        // closes.
        ConnectionStateManager.getInstance().setConnectState(0);
        sendTimeoutMessage();
        stopHeartbeat();
        closeSocketChannel();
    }

    public void updateHeartbeat(boolean connect) {
        // Only false has an effect, resetting the lose-line timer; true leaves it running.
        if (!connect) {
            stopCheckTimer();
        }
    }

    public void restartConnection() {
        ConnectionStateManager.getInstance().setConnectState(0);
        closeSocketChannel();
        releaseNetwork();
    }

    public void offlineLogout() {
        stopConnection();
        MessageACKManager.getInstance().processMessagesOffLine();
    }

    /**
     * 释放网络连接<br>
     */
    public void releaseNetwork() {
        ConnectionManager.removeNonMiddlePriority();
    }

    /**
     * 释放Socket连接<br>
     */
    public void resetSocket() {
        ConnectionStateManager.getInstance().setConnectState(0);
        closeSocketChannel();
    }

    public void resetLbsState() {
        // Locked so it cannot interleave with an address lookup in openSocketChannel; zeroing the
        // counter re-enables the second-failure APN fallback.
        synchronized (addressLock) {
            serverAddress = null;
            lbsFailCount = 0;
        }
    }

    public void clearServerAddress() {
        // Unlike resetLbsState this takes no lock and keeps the failure count.
        serverAddress = null;
    }

    protected void stopCheckTimer() {
        if (checkScheduler != null) {
            checkScheduler.reset();
        }
    }

    /**
     * 掉线次数达到一定值时清空LBS， 重新走长链接登录流程<br>
     * 系统休眠状态下，每3次清空一次LBS <br>
     * 系统唤醒状态下，第2次清空LBS，之后每5次清空LBS<br>
     */
    protected boolean shouldReconnect() {
        // While paused, a lose-line count that is a multiple of 3, including 0, clears the address
        // and returns true. While awake, counts 5, 10 and so on return true. A count of 2 clears
        // the address but returns false, so only the next open performs a new LBS lookup.
        if (checkScheduler != null) {
            int iLoseNum = checkScheduler.getLoseLineCount();
            if (SessionState.getInstance().isPaused()) {
                if (iLoseNum % 3 == 0) {
                    ImLogger
                            .verbose("IM",
                                    "isDealMsglist set isa null");
                    // 请求LBS及长链
                    serverAddress = null;
                    return true;
                }
            } else {
                if (iLoseNum > 0 && (iLoseNum % 5 == 0)) {
                    ImLogger
                            .verbose("IM",
                                    "isDealMsglist set isa null");
                    // 请求LBS及长链
                    serverAddress = null;
                    return true;
                }

                if (iLoseNum == 2) {
                    ImLogger
                            .verbose("IM",
                                    "isDealMsglist set isa null");
                    // 请求LBS及长链
                    serverAddress = null;
                }
            }
        }
        return false;
    }

    /**
     * 清除Handler中未执行的消息<br>
     */
    public void clearPendingCallbacks() {
        // A null token removes every pending callback and message from the handler.
        handler.removeCallbacksAndMessages(null);
    }
}
