/*
 * Lazily created singleton holding outgoing packets in a PriorityBlockingQueue ordered through
 * PriorityElement. takeMessage gates consumers while offline: unless the caller passes
 * online=true, it first waits on a UserSignal that addOnlineMessage or notifyOnline releases, then
 * blocks on the queue. The queue and signal are static fields that the private constructor
 * initializes.
 */
package ims.service;

import ims.bean.OutgoingPacket;
import ims.bean.PriorityElement;
import ims.manager.ConnectionStateManager;
import ims.utils.ImLogger;
import ims.utils.UserSignal;

import java.util.concurrent.PriorityBlockingQueue;

public class SendMessagePool {
    private static SendMessagePool incomingPacketPool = null;
    private static PriorityBlockingQueue<PriorityElement<OutgoingPacket>> pendingPackets = null;

    // 离线时取消息需要等待此信号量
    private static UserSignal sendNotifier = null;

    private SendMessagePool() {
        // 65536 is only the initial capacity, since PriorityBlockingQueue grows without bound.
        pendingPackets = new PriorityBlockingQueue<PriorityElement<OutgoingPacket>>(65536);
        sendNotifier = new UserSignal();
    }

    public static SendMessagePool getInstance() {
        if (incomingPacketPool == null) {
            synchronized (SendMessagePool.class) {
                if (incomingPacketPool == null) {
                    incomingPacketPool = new SendMessagePool();
                }
            }
        }
        return incomingPacketPool;
    }

    public synchronized void addMessage(OutgoingPacket message) {
        // Null packets are logged and dropped, never queued.
        if (message == null) {
            ImLogger.info("IM", "SendMessagePool setMessage is null");
        } else {
            pendingPackets.add(new PriorityElement<OutgoingPacket>(message));
        }
    }

    public synchronized void addOnlineMessage(OutgoingPacket message) {
        if (message == null) {
            ImLogger.info("IM", "SendMessagePool setMessage is null");
        } else {
            pendingPackets.add(new PriorityElement<OutgoingPacket>(message));
            // Unlike addMessage, this also releases a consumer waiting for the online signal.
            sendNotifier.notifyWaiters();
            ImLogger.verbose("IM", "online cmd notify ");
        }
    }


    public OutgoingPacket takeMessage(boolean online) {
        // The offline check is made once, before the wait; an interrupt during the wait falls
        // through to the queue take anyway.
        if (!ConnectionStateManager.getInstance().isOnline() && !online) {
            try {
                sendNotifier.waitForNotify();
            } catch (InterruptedException e) {
                e.printStackTrace();
                ImLogger.error("IM", "SendMessagePool getMessage InterruptedException");
            }
        }

        OutgoingPacket message = null;
        try {
            // take blocks until a packet is available, and an interrupt returns null.
            message = pendingPackets.take().getValue();
        } catch (InterruptedException e) {
            e.printStackTrace();
            message = null;
        }
        return message;

    }

    public void notifyOnline() {
        sendNotifier.notifyWaiters();
        ImLogger.verbose("IM", "online notify ");
    }

    public PriorityBlockingQueue<PriorityElement<OutgoingPacket>> getQueue() {
        return pendingPackets;
    }
}
