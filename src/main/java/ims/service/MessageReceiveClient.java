/*
 * Reads framed binary messages from a socket channel registered with a selector, joins them back
 * together across reads, and routes each decoded frame by command code to session, heartbeat,
 * login and parser handlers. The run loop owns the receive thread. It selects and passes readable
 * keys to readChannel, which feeds bytes to parseFrame, which builds a MsgData and calls
 * dispatchMessage. When the peer closes or an error occurs, the thread starts at most one
 * reconnect per 15 seconds and then parks in waitForNotify until wakeReceiveThread is called.
 * Login replies are coordinated with the send thread held in ReceiveMessageServiceBase by polling
 * its state and calling notifySend.
 */
package ims.service;

import android.os.Handler;

import ims.IMSdkEntry;
import ims.SessionState;
import ims.bean.MsgData;
import ims.manager.ConnectionStateManager;
import ims.manager.HeartbeatManager;
import ims.outInterface.IMessageParserInterface;
import ims.outInterface.MessageParserFactory;
import ims.utils.ByteCodec;
import ims.utils.ConnectionManager;
import ims.utils.ImLogger;
import ims.utils.LoginHelper;
import ims.utils.ParseCmdUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * The buffer and leftover fields are used by run on the receive thread, and close also resets
 * leftoverLength. The wait and notify handshake uses this instance's monitor.
 */
public class MessageReceiveClient implements Runnable {
    /**
     * Must be set through setSelector before run starts. close nulls it, and the next select then
     * throws into run's catch, which parks the thread.
     */
    private Selector selector;
    /**
     * When true, every return from select parks the thread before any key is handled.
     */
    private boolean waitRequested;
    /**
     * When true, a closed channel never leads to restartConnection, only to logging and parking.
     */
    private boolean reconnectBlocked;
    private Handler handler;
    /**
     * Time of the last reconnect this thread started. It is null until the first one and drives
     * the 15 s throttle.
     */
    private Date lastReconnectTime;
    /**
     * Largest frame, header included, that readBuffer can hold. It is raised once, to 256 KiB,
     * when a larger frame arrives.
     */
    private int maxBufferSize = 64 * 1024;
    /**
     * Reused for every read. Leftover bytes are copied to its start, so the next frame always
     * begins at index 0 of its backing array.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(maxBufferSize);
    /**
     * Holds the unparsed tail, a partial header or a partial frame, between reads. leftoverLength
     * says how much of it is valid.
     */
    private byte[] leftoverBytes = new byte[maxBufferSize];
    private int leftoverLength = 0;
    /**
     * Condition flag for waitForNotify, set under the monitor by wakeReceiveThread, so a spurious
     * return from wait does not end the wait.
     */
    private boolean signaled = false;

    public MessageReceiveClient(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        SelectionKey key = null;
        while (true) {
            try {

                // Blocks until a registered channel is ready or a wakeup interrupts the select. A
                // zero count from such a wake is skipped below.
                int readyChannels = selector.select();

                // Checked only after select returns, so a wait request takes effect once the
                // selector wakes.
                if (waitRequested) {
                    waitForNotify();
                    continue;
                }

                if (readyChannels < 1) {
                    continue;
                }

                Set<SelectionKey> selectedKeys = selector.selectedKeys();
                Iterator<SelectionKey> keyIterator = selectedKeys.iterator();

                while (keyIterator.hasNext()) {
                    key = keyIterator.next();
                    // Removing the key is required: the selector never clears its selected set, so
                    // a kept key would be handled again on the next pass.
                    keyIterator.remove();
                    //If the channel associated with the key is invalid, the corresponding operation on the channel
                    // is illegal
                    if (!key.isValid()) {
                        continue;
                    }
                    //If the channel or connection is determined to be in the readiness state via this key
                    //Try reading channel data
                    if (key.isReadable()) {
                        int readResult = readChannel(key);
                        // -1 means the peer closed or the read failed. readChannel has already
                        // closed the channel and cancelled the key.
                        if (readResult == -1) {
                            // Drops any partial frame, since it belonged to the dead connection.
                            leftoverLength = 0;
                            // a channel closed while its message was handled, which a newer connection has replaced
                            // since: its end is not the newer one's, which this thread reads on
                            if (selector != null && key.selector() != selector) continue;
                            // Example: with lastReconnectTime at t=0, a close at t=5000 ms is not
                            // over 15000, so only logging happens. A close at t=16000 ms starts a
                            // reconnect.
                            Date curTime = new Date();
                            if (!reconnectBlocked && (lastReconnectTime == null || (curTime.getTime() -
                                    lastReconnectTime.getTime() > 15000))) {
                                //At most one reconnect every 15s
                                lastReconnectTime = curTime;
                                // Prefers the send task's restart. Without a send task, it only
                                // marks the connect state as 0.
                                if (ReceiveMessageServiceBase.sendThreadTask != null) {
                                    ReceiveMessageServiceBase.sendThreadTask.restartConnection();
                                } else {
                                    ConnectionStateManager.getInstance().setConnectState(0);
                                }
                                // Every pending handler callback and message is removed before
                                // posting 498 with a 3000 ms delay, so just one delayed 498 is
                                // queued from here.
                                handler.removeCallbacksAndMessages(null);
                                handler.sendEmptyMessageDelayed(498, 3000);
                            } else {
                                if (!reconnectBlocked)
                                    ImLogger.error("IM", "isNConnectFlag");
                                if (lastReconnectTime == null)
                                    ImLogger.error("IM", "lastReconnectTime null");
                                else {
                                    if ((curTime.getTime() - lastReconnectTime.getTime() > 15000))
                                        ImLogger.error("IM", "timeBetweenReconnect");
                                }
                            }
                            // Parks the receive thread whether or not a reconnect started. A later
                            // wakeReceiveThread resumes the loop with whatever selector is set by
                            // then.
                            waitForNotify();
                        }
                    }

                }
            } catch (Exception e) {
                if (e != null) {
                    ImLogger.error("IM", "Exception outter:" + e.getMessage());
                }
                e.printStackTrace();
                // key still holds the last key taken, possibly from an earlier pass, and is
                // cancelled so it leaves its selector.
                if (key != null) {
                    key.cancel();
                }
                // Resets the reassembly state and parks until woken, so a repeating failure does
                // not spin the loop.
                leftoverLength = 0;
                waitForNotify();
            }
        }
    }

    /**
     * Reading data from channels and processing
     */
    public int readChannel(SelectionKey key) {
        // Keeps reading in a loop and parses every complete frame on the way. It returns 0 once
        // the channel has nothing more to read for now or a frame ended the pass, and -1 once the
        // channel has been closed.
        SocketChannel socketChannel = (SocketChannel) key.channel();
        try {
            while (true) {
                // clear resets position to 0 and limit to capacity without erasing the array, so
                // the leftover copy must come after it.
                readBuffer.clear();
                if (leftoverLength > 0) {
                    //There was leftover data
                    ImLogger.info("IM", "buffer left last time: " + leftoverLength);
                    // The stored tail goes at index 0 and the read appends after it, so the next
                    // frame starts at index 0.
                    System.arraycopy(leftoverBytes, 0, readBuffer.array(), 0, leftoverLength);
                    readBuffer.position(leftoverLength);
                }

                // Reads as much as fits after the leftover bytes. With a 64 KiB buffer and 100
                // leftover bytes, at most 65436 new bytes arrive.
                int numRead = socketChannel.read(readBuffer);
                if (numRead < 0) {
                    leftoverLength = 0;
                    //If the number of characters read from the channel is less than 0, An error has occurred and
                    // the channel needs to be shut down
                    ImLogger.error("IM", "receive data fail: " + numRead);
                    try {
                        socketChannel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        socketChannel = null;
                    }
                    key.cancel();
                    return -1;
                } else if (numRead == 0) {
                    // Nothing more to read right now. Any tail saved earlier stays in
                    // leftoverBytes for the next readable event.
                    return 0;
                }
                // Example: 20 leftover bytes plus 50 new ones give 70 valid bytes starting at
                // index 0.
                numRead += leftoverLength;//Total data
                leftoverLength = 0;
                if (numRead > 0) {
                    // 28 is the fixed header size parseFrame reads: 4 + 2 + 12 + 2 + 4 + 4 bytes.
                    if (numRead < 28) {
                        //No available header
                        ImLogger.info("IM", "keep this data for next use: " + numRead);
                        //No longer than the length of the message header,
                        // total length data needs to be stored, and the next calculation can be performed
                        leftoverLength = numRead;
                        System.arraycopy(readBuffer.array(), 0, leftoverBytes, 0, leftoverLength);
                    } else {
                        //Round robin This data is processed by calculating the offset address and total length and
                        // returning the remaining data length
                        int offset = 0;
                        while (true) {
                            // parseFrame returns how many bytes remain from offset on. A value
                            // equal to numRead means nothing was consumed, because the frame is
                            // incomplete or shorter than a header.
                            int leftLength = parseFrame(numRead, offset);
                            if (leftLength > 0) {
                                if (leftLength != numRead) {
                                    //Perform second-level processing, i.e. recalculating the number of cycles
                                    // according to the remaining data length
                                    offset = offset + numRead - leftLength;
                                    numRead = leftLength;
                                    continue;
                                } else {
                                    //If you have processed the same amount of data last time that was not enough to
                                    // process, you need to keep the remaining data of this parsing for subsequent use
                                    // and break out of the while loop
                                    leftoverLength = numRead;
                                    // Copies from offset, so the partial frame starts at index 0
                                    // on the next read.
                                    System.arraycopy(readBuffer.array(), offset, leftoverBytes, 0, leftoverLength);
                                    break;
                                }
                            } else if (leftLength == -1) {
                                //Packet parsing determines mistakes, data needs to be discarded
                                leftoverLength = 0;
                                // parseFrame returns -1 only after command 9 or a dispatch
                                // returning -1 (command 33). Both first park this thread in
                                // waitForNotify, and the bytes after that frame are dropped.
                                return 0;
                            } else if (leftLength == -2) {
                                //The current data has exceeded the cache level and needs to be expanded
                                leftoverBytes = new byte[256 * 1024];
                                leftoverLength = numRead;
                                System.arraycopy(readBuffer.array(), offset, leftoverBytes, 0, leftoverLength);

                                readBuffer = ByteBuffer.allocate(256 * 1024);
                                maxBufferSize = 256 * 1024;
                                // Returns to the outer loop, which reads again into the larger
                                // buffer with the tail copied in front.
                                break;
                            } else {
                                //The remaining data length is 0 and the while loop can be jumped out
                                break;
                            }
                        }
                    }

                }
            }
        } catch (IOException e) {
            if (e != null) {
                ImLogger.error("IM", "read Exception:" + e.getMessage());
            }
            try {
                socketChannel.close();
            } catch (IOException e1) {

                e1.printStackTrace();
            }
            key.cancel();
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Decodes one frame starting at offset in readBuffer's array, out of numRead valid bytes, and
     * returns how many of those bytes remain unconsumed. Header: 4-byte marker, 2-byte status, 12
     * unused bytes, 2-byte command, 4-byte sequence, 4-byte body length, then the body. A wrong
     * marker consumes 4 bytes. A negative or too-large length returns 0, dropping the rest. A
     * short body returns numRead unchanged. -2 asks the caller to grow the buffers.
     */
    private int parseFrame(int numRead, int offset) {
        // After an offset advance numRead can fall below 28. It then comes back unchanged, so the
        // caller stores it as a tail.
        if (numRead >= 28) {
            byte[] data = readBuffer.array();

            int index = 0;
            index += offset;
            int dwFlag = ByteCodec.readInt(data, index);
            index += 4;

            if (dwFlag != 0xD438) {
                ImLogger.error("IM", "dwFlag:" + dwFlag);
                // Consumes only the 4 marker bytes. The caller advances offset by 4 and tries
                // again from there.
                numRead -= 4;
            } else {
                int wStatusCode = ByteCodec.readUnsignedShort(data, index);
                index += 2;
                // These 12 header bytes are skipped by this reader.
                index += 12;

                int wCmd = ByteCodec.readUnsignedShort(data, index);
                index += 2;
                int dwSeq = ByteCodec.readInt(data, index);
                ImLogger.verbose("IM", "Received commands from server：" + wCmd + " wseq:" + dwSeq);
                index += 4;

                int dwLength = ByteCodec.readInt(data, index);
                index += 4;
                if (dwLength < 0) {
                    ImLogger.error("IM", "contentLength<0: " + dwLength);
                    leftoverLength = 0;
                    numRead = 0;
                } else if (dwLength > maxBufferSize - (index - offset)) {
                    ImLogger.error("IM", "contentLength>65536");

                    if (dwLength <= 256 * 1024 - (index - offset)) {
                        numRead = -2;
                    } else {
                        leftoverLength = 0;
                        numRead = 0;
                    }
                } else if ((numRead) < (index - offset + dwLength)) {
                    ImLogger.info("IM", "no enough content data..");
                } else {
                    byte[] jsonBytes = new byte[dwLength];
                    System.arraycopy(data, index, jsonBytes, 0, dwLength);

                    // Bytes consumed by this frame are 28 + dwLength. For example, a 50-byte body
                    // with 100 bytes available leaves 22.
                    int length = index - offset + dwLength;
                    numRead -= length;

                    MsgData msgData = new MsgData();
                    msgData.setwStatusCode(wStatusCode);
                    msgData.setwCmd(wCmd);
                    msgData.setDwSeq(dwSeq);
                    msgData.setDwLength(dwLength);
                    msgData.setBody(jsonBytes);
                    // Command 9 is handled before dispatch: it releases the send client and parks
                    // this thread. Returning -1 makes readChannel drop the rest of the buffer once
                    // the thread resumes.
                    if (msgData.getwCmd() == 9) {

                        ConnectionManager.releaseSendClient();
                        waitForNotify();
                        return -1;
                    }
                    try {
                        if (dispatchMessage(msgData) == -1) {
                            return -1;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ImLogger.error("IM", "Generates an Error Message");
                    }
                    if (numRead <= 0) {
                        numRead = 0;
                    }
                }
            }
        }
        return numRead;
    }


    public void setSelector(Selector selector) {
        this.selector = selector;
    }

    public void setWaitRequested(boolean waitRequested) {
        this.waitRequested = waitRequested;
    }

    public void setReconnectBlocked(boolean reconnectBlocked) {
        this.reconnectBlocked = reconnectBlocked;
    }

    public void close() {
        // Waking the selector first makes a blocked select return before the selector is closed.
        try {
            if (selector != null) {
                selector.wakeup();
            }
        } catch (ClosedSelectorException e) {
            e.printStackTrace();
        }
        try {
            if (selector != null) {
                selector.close();
                selector = null;
                ImLogger.verbose("IM", "selector.close");
            }
        } catch (IOException e) {
            selector = null;
            e.printStackTrace();
        }

        // Also asks the send task to close its selector.
        if (ReceiveMessageServiceBase.sendThreadTask != null) {
            ReceiveMessageServiceBase.sendThreadTask.closeSelector();
        }
        // Discards any partial frame, so the next connection starts with no bytes carried over.
        leftoverLength = 0;
    }

    private void waitForNotify() {
        // Cleared before the monitor is taken, so only a wakeReceiveThread after this point ends
        // the wait.
        signaled = false;
        ImLogger.verbose("IM", "MessageReceiveClient is wait");
        try {
            synchronized (this) {
                while (!signaled)
                    wait();
            }
        } catch (InterruptedException e) {
            // An interrupt also ends the wait, and the caller resumes as if woken.
            ImLogger.error("IM", "MessageReceiveClient is wait Exception");
        }
    }

    public void wakeReceiveThread() {
        // Sets the flag and notifies under the same monitor that waitForNotify waits on.
        synchronized (this) {
            signaled = true;
            ImLogger.verbose("IM", "startReceiveThread  status is notify");
            this.notify();
        }
    }

    /**
     * Returns -1 only for command 33, after the thread has been parked. Every other command
     * returns 0, and exceptions from handlers propagate to parseFrame.
     */
    public int dispatchMessage(MsgData msgData) {
        int cmd = msgData.getwCmd();
        switch (cmd) {
            case 17: {

                SessionState.getInstance().setStatus(0);
                SessionState.getInstance().setLoggedIn(false);
                HeartbeatManager.getInstance().removeHeartbeat17();
                return 0;
            }

            case 117: {
                int code = msgData.getwStatusCode();
                // Only status 200 counts as success. Any other code is logged and treated as a
                // failure.
                if (code == 200) {
                    onLoginAuthResult(true);
                } else {
                    ImLogger.error("IM", "Login authentication failed:" + code);
                    onLoginAuthResult(false);
                }
                return 0;
            }

            case 123: {
                int code = msgData.getwStatusCode();
                if (code == 200) {
                    onSdkLoginResult(true);
                } else {
                    ImLogger.error("IM", "Login sdk failed:" + code);
                    onSdkLoginResult(false);
                }
                return 0;
            }

            case 36864: {
                // Sync reply. With status 200, its body carries the user id that completes login.
                parseSyncResponse(msgData);
                return 0;
            }

            case 33: {

                // Command 33 marks the session offline and reconnecting, then parks until woken.
                // The -1 makes the caller drop the bytes that follow.
                ConnectionManager.releaseSendClient();
                IMSdkEntry.INSTANCE.commonNotify.notifyOffline(true);
                SessionState.getInstance().setReconnecting(true);
                waitForNotify();
                return -1;
            }

            case 66: {
                handleCWorkTime(msgData);
                return 0;
            }


            default: {
                IMessageParserInterface messageParser =
                        MessageParserFactory.INSTANCE.getMessageParserInterface(cmd);
                // Commands with no registered parser are dropped without a log.
                if (messageParser != null) {
                    messageParser.parseMessage(cmd, msgData);
                }
                return 0;
            }
        }
    }

    /**
     * On failure it clears waitingForReply and wakes the send thread at once. On success it sets
     * waitingForReply and polls the send thread every 600 ms until it is WAITING, then notifies
     * it. The 34th failed check gives up after 33 sleeps, about 19.8 s, clearing waitingForReply
     * first. It runs on the receive thread, so no frames are read while it polls.
     */
    public void onSdkLoginResult(boolean isSuccess) {
        if (!isSuccess) {
            ImLogger.verbose("IM", "messageSendClient timeout notify");
            if (ReceiveMessageServiceBase.sendThreadTask != null) {
                ReceiveMessageServiceBase.sendThreadTask.waitingForReply = false;
                ReceiveMessageServiceBase.sendThreadTask.notifySend();
            }
            return;
        }
        if (ReceiveMessageServiceBase.sendThreadTask != null) {
            ReceiveMessageServiceBase.sendThreadTask.waitingForReply = true;
        }
        int count = 0;
        while (true) {
            // If either static reference is missing, the send task, if any, is released with
            // waitingForReply false instead of waiting.
            if (ReceiveMessageServiceBase.sendThread != null && ReceiveMessageServiceBase.sendThreadTask != null) {
                Thread.State state = ReceiveMessageServiceBase.sendThread.getState();
                if (state == Thread.State.WAITING) {
                    ImLogger.verbose("IM", "messageSendClient notify");
                    ReceiveMessageServiceBase.sendThreadTask.notifySend();
                    ImLogger.verbose("IM", "MessageReceiveClient  notify MessageSend 123");
                    break;
                }
            } else {
                ImLogger.error("IM", "messageSendClient and messageSendThread is null");
                if (ReceiveMessageServiceBase.sendThreadTask != null) {
                    ReceiveMessageServiceBase.sendThreadTask.waitingForReply = false;
                    ReceiveMessageServiceBase.sendThreadTask.notifySend();
                }
                break;
            }
            count++;
            if (count > 33) {
                ImLogger.error("IM", "123's fail count: " + count);
                // This branch is reached only in a pass where the check above found sendThreadTask
                // set.
                ReceiveMessageServiceBase.sendThreadTask.waitingForReply = false;
                ImLogger.error("IM", "messageSendClient timeout notify");
                ReceiveMessageServiceBase.sendThreadTask.notifySend();
                break;
            }
            try {
                ImLogger.verbose("IM", "123's count: " + count);
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same polling handshake as onSdkLoginResult, up to 34 checks 600 ms apart. The
     * difference is that a failed authentication also marks the session id expired through
     * commonNotify before the send thread is released.
     */
    public void onLoginAuthResult(boolean isSuccess) {
        if (!isSuccess) {
            IMSdkEntry.INSTANCE.commonNotify.setExpiredSid();
            ImLogger.verbose("IM", "messageSendClient timeout notify");
            if (ReceiveMessageServiceBase.sendThreadTask != null) {
                ReceiveMessageServiceBase.sendThreadTask.waitingForReply = false;
                ReceiveMessageServiceBase.sendThreadTask.notifySend();
            }
            return;
        }
        if (ReceiveMessageServiceBase.sendThreadTask != null) {
            ReceiveMessageServiceBase.sendThreadTask.waitingForReply = true;
        }

        int count = 0;
        while (true) {
            if (ReceiveMessageServiceBase.sendThread != null && ReceiveMessageServiceBase.sendThreadTask != null) {
                Thread.State state = ReceiveMessageServiceBase.sendThread.getState();
                if (state == Thread.State.WAITING) {
                    ImLogger.verbose("IM", "messageSendClient notify");
                    ReceiveMessageServiceBase.sendThreadTask.notifySend();
                    ImLogger.verbose("IM", "MessageReceiveClient  notify MessageSend 117");
                    break;
                }
            } else {
                ImLogger.error("IM", "messageSendClient and messageSendThread is null");
                if (ReceiveMessageServiceBase.sendThreadTask != null) {
                    ReceiveMessageServiceBase.sendThreadTask.waitingForReply = false;
                    ReceiveMessageServiceBase.sendThreadTask.notifySend();
                }
                break;
            }
            count++;
            if (count > 33) {
                ImLogger.error("IM", "117's fail count: " + count);
                ReceiveMessageServiceBase.sendThreadTask.waitingForReply = false;
                ImLogger.error("IM", "messageSendClient timeout notify");
                ReceiveMessageServiceBase.sendThreadTask.notifySend();
                break;
            }
            try {
                ImLogger.verbose("IM", "117's count: " + count);
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    private void parseSyncResponse(MsgData msgData) {
        byte[] body = msgData.getBody();
        ParseCmdUtil parseUtil = ParseCmdUtil.getInstance();
        // Any status other than 200 is ignored, so onLoginDone never runs and the send thread is
        // not notified from here.
        if (msgData.getwStatusCode() == 200) {
            // ParseCmdUtil is a shared instance whose read position restarts at the new source.
            // The body holds a count, then per entry 8 skipped bytes, a length and that many
            // bytes, and then the user id.
            parseUtil.setSrc(body);
            int wType = parseUtil.getShort();

            for (int i = 0; i < wType; i++) {
                parseUtil.moveIndex(8);

                int len = parseUtil.getShort();
                parseUtil.moveIndex(len);

            }

            long uid = parseUtil.getLong();
            onLoginDone(uid);
        }
    }

    /**
     * Waits, like the login handlers, for the send thread to reach WAITING, then notifies it and
     * clears its pending callbacks. After 31 failed checks (30 sleeps, about 18 s), it returns
     * without touching session state. When the handshake succeeds, or the send references are
     * missing, it resets the session flags, marks the connection state 1, tells the send pool it
     * is online and hands uid to LoginHelper.
     */
    public void onLoginDone(long uid) {


        if (ReceiveMessageServiceBase.sendThreadTask != null) {
            ReceiveMessageServiceBase.sendThreadTask.waitingForReply = true;
        }

        int count = 0;
        while (true) {
            if (ReceiveMessageServiceBase.sendThread != null && ReceiveMessageServiceBase.sendThreadTask != null) {
                Thread.State state = ReceiveMessageServiceBase.sendThread.getState();
                if (state == Thread.State.WAITING) {
                    ImLogger.verbose("IM", "messageSendClient notify");
                    ReceiveMessageServiceBase.sendThreadTask.notifySend();
                    ReceiveMessageServiceBase.sendThreadTask.clearPendingCallbacks();
                    ImLogger.verbose("IM", "MessageReceiveClient  notify MessageSend ");
                    break;
                }
            } else {
                ImLogger.error("IM", "messageSendClient and messageSendThread is null");
                if (ReceiveMessageServiceBase.sendThreadTask != null) {
                    ReceiveMessageServiceBase.sendThreadTask.waitingForReply = false;
                    ReceiveMessageServiceBase.sendThreadTask.notifySend();
                }
                break;
            }
            count++;
            if (count > 30) {
                ImLogger.error("IM", "36864's fail count: " + count);
                ReceiveMessageServiceBase.sendThreadTask.waitingForReply = false;
                ImLogger.error("IM", "messageSendClient timeout notify");
                ReceiveMessageServiceBase.sendThreadTask.notifySend();
                return;
            }
            try {
                ImLogger.verbose("IM", "36864's count: " + count);
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        IMSdkEntry.INSTANCE.commonNotify.notifyOffline(false);
        SessionState.getInstance().setReconnecting(false);
        IMSdkEntry.INSTANCE.commonNotify.notifyIdentityExpired(false);
        SessionState.getInstance().setReady(false);
        SessionState.getInstance().setStatus(0);
        SessionState.getInstance().setLoggedIn(false);
        SessionState.getInstance().setPaused(false);
        ConnectionStateManager.getInstance().setConnectState(1);
        SendMessagePool.getInstance().notifyOnline();
        LoginHelper.onLoginComplete(uid);
    }

    /**
     * Parsing server time
     */
    private void handleCWorkTime(MsgData msgData) {
        byte[] body = msgData.getBody();
        int statusCode = msgData.getwStatusCode();
        // Status 0 and status 200 both count as success. The work-time check is removed on either
        // path.
        if (statusCode == 0 || statusCode == 200) {
            ParseCmdUtil parseUtil = ParseCmdUtil.getInstance();
            parseUtil.setSrc(body);
            // Reads the body's leading value through the shared ParseCmdUtil cursor reset just
            // above.
            int workTime = parseUtil.getInt();
            ImLogger.verbose("IM", "CWorkTime:" + workTime);
            SessionState.getInstance().setWorkTime(workTime);
            SessionState.getInstance().setRetryCount(0);
            HeartbeatManager.getInstance().removeWorkTimeCheck();
        } else {
            ImLogger.error("IM", "get cworkTime statuscode unright");
            HeartbeatManager.getInstance().removeWorkTimeCheck();
        }
    }
}
