/*
 * Drains the shared SendMessagePool on its own thread and decides, per command code, whether to
 * write a packet to the socket, run a login or reconnect step, or put it back. The behaviour
 * splits on ConnectionStateManager.isOnline. Offline, only login and reconnect commands act, and
 * three data commands are put back. Online, data packets are recorded for acknowledgement, control
 * commands act locally and the rest are written. A write failure restarts the connection, puts
 * retryable packets back and schedules handler message 498 in 3 s. The constructor builds the
 * MessageReceiveClient and its thread without starting them.
 */
package ims.service;

import android.os.Handler;

import ims.SessionState;
import ims.bean.OutgoingPacket;
import ims.manager.ConnectionStateManager;
import ims.manager.HeartbeatManager;
import ims.manager.MessageACKManager;
import ims.utils.ImLogger;
import ims.utils.LoginHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;

/**
 * socketChannel, handler, heartbeatScheduler and the connect and login helpers used below are
 * inherited from ReconnectClient.
 */
public class MessageSendClient extends ReconnectClient implements Runnable {

    private SendMessagePool messageQueue;


    public MessageSendClient(Handler handler) {
        this.messageQueue = SendMessagePool.getInstance();
        this.handler = handler;
        this.messageReceiveClient = new MessageReceiveClient(handler);
        this.receiveThread = new Thread(messageReceiveClient);
    }

    @Override
    public void run() {
        // Only the first takeMessage call passes true.
        boolean isFirstAttempt = true;
        while (true) {
            //Take out the messages from the queue and process them one by one Parse the cmd and process it
            OutgoingPacket outgoingPacket = messageQueue.takeMessage(isFirstAttempt);
            isFirstAttempt = false;
            if (outgoingPacket != null) {
                try{
                    sendMessage(outgoingPacket);
                }catch (Exception e){
                    // Any exception from a send clears the connecting flag and marks the
                    // connection down, and the loop goes on with the next packet.
                    tryBeginConnect(false);
                    ConnectionStateManager.getInstance().setConnectState(0);
                    if (e != null) {
                        ImLogger.error("IM", "catch MessageSendClien the outest exception " + e.getMessage());
                    }
                    e.printStackTrace();
                }
            } else {
                ImLogger.info("IM", "Message queue receives a null object");
            }
        }
    }

    /**
     * Process the requested business messages according to their cmd
     */
    private void sendMessage(OutgoingPacket outgoingPacket) {
        int cmd = outgoingPacket.getCmd();

        ImLogger.verbose("IM", "Send     messages to   server seq：" + outgoingPacket.getSendFlag() + " cmd:" + cmd);
        if (!ConnectionStateManager.getInstance().isOnline()) {
            //While offline, these commands are put back into the queue
            switch (cmd) {
                case 32:
                case 20480:
                case 65088:
                    // Offline, commands 32, 20480 and 65088 are put back in the pool. Command
                    // 65142 and other data commands fall to default and are dropped with a log.
                    messageQueue.addMessage(outgoingPacket);
                    break;
                case 66037: // ticket login
                    // tryBeginConnect(true) fails while another connect is flagged, so this
                    // request is skipped. Each branch that gets in clears the flag with
                    // tryBeginConnect(false) afterwards.
                    if (tryBeginConnect(true)) {
                        if (!sendMessageWithSid(cmd, outgoingPacket.message)) {
                            stopConnection();
                            // Only iPara 1 or 5 start the retry timer after a failed ticket login.
                            // Other values just stop the connection.
                            if (outgoingPacket.message.iPara == 1
                                    || outgoingPacket.message.iPara == 5) {
                                ImLogger.verbose("IM", "Ticket Login fail,start loselinerelogin");
                                startCheckTimer();
                            }
                        } else {
                            //Ticket to log in successfully
                            stopCheckTimer();
                        }
                        tryBeginConnect(false);
                    }
                    break;
                case 66039:
                    if (tryBeginConnect(true)) {
                        if (relogin()) {
                            ImLogger.verbose("IM", "loselinerelogin success,loseLineTimer is waiting");
                            stopCheckTimer();
                        } else {
                            stopConnection();
                            // After a failed relogin the connection is stopped, and a logout
                            // follows only when shouldReconnect returns true.
                            if (shouldReconnect()) {
                                LoginHelper.handleLogout();
                            }
                        }
                        tryBeginConnect(false);
                    }
                    break;
                case 66040:
                    if (tryBeginConnect(true)) {
                        getLoginType();
                        tryBeginConnect(false);
                    }
                    break;
                case 66041: //onReceive Network not available
                    ImLogger.info("IM", "offline Receive Network not available:  " + cmd);
                    break;
                case 66042:
                    if (tryBeginConnect(true)) {
                        if (!reconnectOnConnecting()) {
                            ImLogger.verbose("IM", "Network is available first reconnect failed");
                            stopConnection();
                            ImLogger.verbose("IM", "Start dropping reconnect");
                            startCheckTimer();
                        } else {
                            ImLogger.verbose("IM", "Network is available , the first reconnect successfully");
                            stopCheckTimer();
                        }
                        tryBeginConnect(false);
                    }
                    break;
                default:
                    ImLogger.verbose("IM", "not logged on, receive cmd：" + cmd);
                    break;
            }
        } else {
            switch (cmd) {
                case 32:
                case 20480:
                case 65088:
                case 65142:
                    // Packets with sendFlag 0 or less skip ack tracking but are still written
                    // below.
                    if (outgoingPacket.getSendFlag() > 0) {
                        MessageACKManager.getInstance().addToAckMsgList(outgoingPacket.getSendFlag(),
                                outgoingPacket.message);
                        startSendThread();
                    }
                    break;
                case 66:
                    // Heartbeat packets are recorded as pending type 2 under their label before
                    // they are written.
                    HeartbeatManager.getInstance().addPending(2, outgoingPacket.getLabel());
                    startSendThread();
                    break;
                case 66037:
                case 66040:
                case 66039:
                case 66042:
                    // Login and reconnect commands are discarded while online.
                    ImLogger.error("IM", "IMS currently has been online, receiving a login repeat cmd");
                    return;
                case 66041: //Network not available
                    ImLogger.verbose("IM", "Receive Network not available:  " + cmd);
                    stopConnection();
                    releaseNetwork();
                    return;
                case 66090: // server kicks you offline
                    ImLogger.verbose("IM", "Receive offline orders:  " + cmd);
                    offlineLogout();
                    return;
                case 67252:
                    // Command 67252 is never written itself. It sends a heartbeat packet, marks
                    // the session logged in and records pending type 1.
                    sendHeartbeatPacket();
                    SessionState.getInstance().setLoggedIn(true);
                    HeartbeatManager.getInstance().addPending(1,
                            outgoingPacket.getLabel());
                    startSendThread();
                    return;
                default:
                    break;
            }

            // Writing loops until the buffer is drained, since a single write may send only part
            // of it.
            ByteBuffer byteBuffer = ByteBuffer.wrap(outgoingPacket.buildBody());
            if (socketChannel != null && socketChannel.isConnected()) {
                try {
                    while (byteBuffer.hasRemaining()) {
                        // A negative count is handled like an I/O failure.
                        if (socketChannel.write(byteBuffer) >= 0) {
                        } else {
                            ImLogger.error("IM", "len < 0");
                            byteBuffer.clear();
                            handleSendFailure(cmd, outgoingPacket);
                            return;
                        }
                    }
                    byteBuffer.clear();
                } catch (IOException e) {
                    if (e != null) {
                        ImLogger.error("IM", "Write data IO exception, reconnect" + e.getMessage());
                    }
                    e.printStackTrace();
                    byteBuffer.clear();
                    handleSendFailure(cmd, outgoingPacket);
                    return;
                } catch (NotYetConnectedException e) {
                    if (e != null) {
                        ImLogger.error("IM", "Write data IO exception, reconnect" + e.getMessage());
                    }
                    e.printStackTrace();
                    byteBuffer.clear();
                    handleSendFailure(cmd, outgoingPacket);
                    return;
                }
                // Only a packet that was fully written touches the heartbeat scheduler.
                if (heartbeatScheduler != null) {
                    heartbeatScheduler.touch();
                }
            } else {
                // With no connected channel, the packet is handled as a failed send, so a restart
                // runs and the packet may be put back.
                byteBuffer.clear();
                handleSendFailure(cmd, outgoingPacket);
            }
        }
    }

    /**
     * If sending fails, reconnect and put the message back into the queue if its cmd is retryable
     */
    private void handleSendFailure(int cmd, OutgoingPacket outgoingPacket) {
        // The restart runs first, then the packet is put back only if isRetryableCode accepts cmd.
        // The handler is then cleared, so a single delayed 498 is pending from here.
        restartConnection();
        if (isRetryableCode(cmd)) {
            messageQueue.addMessage(outgoingPacket);
        }
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(498, 3000);
    }

    private void getLoginType() {
        // A failed address request stops the connection and starts the retry timer. Success stops
        // the timer.
        if (!requestLbsAddress()) {
            stopConnection();
            startCheckTimer();
        } else {
            stopCheckTimer();

        }
    }

    /**
     * Connection in progress
     */
    private boolean tryBeginConnect(boolean isConnectionAttempt) {
        // Guards with the SessionState connected flag: true claims the flag unless it is already
        // set, while false always clears it and returns true.
        if (isConnectionAttempt && SessionState.getInstance().isConnected()) {
            ImLogger.verbose("IM", "Connecting systems new, return connect system cmd unavailable");
            return false;
        }
        SessionState.getInstance().setConnected(isConnectionAttempt);
        return true;
    }


}
