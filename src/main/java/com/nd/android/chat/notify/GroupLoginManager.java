/*
 * Keeps the process-wide list of IGroups, together with a start time for each group still waiting
 * on a login or receive result. While any group is tracked, a shared Timer runs a TimeoutTask
 * every 10 s. Groups tracked for 20 s or longer are dropped and sent a 400 timeout: through
 * onReceiveMessageFeedback if isLoginSuccess is true, and through onLoginFeedback if not. The task
 * is cancelled once nothing is tracked and is recreated by the next addGroup.
 */
package com.nd.android.chat.notify;

import com.common.chat.ConnectionManager;
import com.nd.android.chat.message.factory.MessageTypeRegistry;
import com.nd.android.chat.message.model.GroupListHolder;
import com.nd.android.chat.util.FileLogger;

import ims.IMSdkEntry;
import ims.outInterface.IGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理群登录及超时检查的单例类
 */
public enum GroupLoginManager {
    INSTANCE;

    /**
     * 每个群的登录时间戳，用于检查超时
     */
    private ConcurrentHashMap<IGroup, Long> loginTimes;
    /**
     * Guarded by synchronized(groupList) when single groups are added or removed.
     */
    private ArrayList<IGroup> groupList = new ArrayList<>();
    /**
     * Null whenever no check is scheduled. A cancelled TimerTask can't be scheduled again, so a
     * new one is built each time.
     */
    private TimeoutTask checkTask;
    private Timer timer = new Timer();

    final void checkTimeouts() {
        // Runs on the Timer thread. With nothing tracked, the task is stopped and no scan is done.
        if (!cleanupIfEmpty()) {
            ArrayList<IGroup> timeouts = new ArrayList<>();
            Set<Map.Entry<IGroup, Long>> entrys = loginTimes.entrySet();
            // Entries 20 s or older are removed and collected. Younger entries are kept and the scan
            // goes on.
            for (Iterator<Map.Entry<IGroup, Long>> iterator = entrys.iterator(); iterator.hasNext(); ) {
                Map.Entry<IGroup, Long> timer = iterator.next();
                long start = timer.getValue();
                long interval = System.currentTimeMillis() - start;
                // With checks 10 s apart, an entry is caught at an age between 20 and 30 s. For
                // example, one that is 15 s old is kept, and 10 s later, at 25 s, it times out.
                if (interval >= 20000L) {
                    timeouts.add(timer.getKey());
                    iterator.remove();
                } else {
                    continue;
                }
            }

            // Callbacks run after the scan, on groups already removed from the map.
            for (IGroup group : timeouts) {
                if (group.isLoginSuccess()) {
                    FileLogger.error("grouplogin", "receive time out:" + group.getGid());
                    FileLogger.writeToLogFile(IMSdkEntry.INSTANCE.context, "receive time out:" + group.getGid());
                    group.onReceiveMessageFeedback(400);//一段时间内未收到消息，回调超时
                } else {
                    FileLogger.error("grouplogin", "login time out:" + group.getGid());
                    FileLogger.writeToLogFile(IMSdkEntry.INSTANCE.context, "login time out:" + group.getGid());
                    group.onLoginFeedback(400);//一段时间内未登入群，回调超时
                }
            }

            // Stops the task if this pass emptied the map.
            cleanupIfEmpty();
        }
    }

    /**
     * 检查列表是否为空，如果为空，停止工作线程
     *
     * @return 是否为空
     */
    private boolean cleanupIfEmpty() {
        boolean isEmpty = loginTimes == null || loginTimes.size() == 0;
        if (isEmpty) {
            FileLogger.error("grouplogin", "mGroupCmdArray is empty");
            if (checkTask != null) {
                checkTask.cancel();
                checkTask = null;
            }
        }

        return isEmpty;
    }

    /**
     * 添加一个时间戳到列表中
     *
     * @param time 时间戳
     */
    public void addGroup(long time, IGroup group) {
        // The map is created on first use, so loginTimes is null until a group is added.
        if (null == loginTimes) {
            loginTimes = new ConcurrentHashMap<>();
        }

        synchronized (groupList) {
            if (!groupList.contains(group)) {
                FileLogger.error("grouplogin", "add a new group:" + group.getGid());
                groupList.add(group);
            }
        }

        if (loginTimes.containsKey(group)) {
            loginTimes.remove(group);
        }
        // A group added again restarts its timeout from the new time.
        loginTimes.put(group, time);

        // The first check runs 10 s after scheduling, then every 10 s.
        if (checkTask == null) {
            checkTask = new TimeoutTask(this);
            timer.schedule(checkTask, 10000L, 10000L);
        }
    }

    public void removeTimestamp(IGroup group) {
        if (loginTimes != null) {
            loginTimes.remove(group);
            cleanupIfEmpty();
        }
    }

    public IGroup findGroup(String gid) {
        // Linear search; a null gid or no match gives null.
        if (gid != null) {
            for (IGroup group : groupList) {
                if (group.getGid().equals(gid)) {
                    return group;
                }
            }
        }

        return null;
    }

    public void loadGroups() {
        // Does nothing unless online with a network. Each registered holder's groups are appended
        // to groupList and then set back on the holder.
        if (ConnectionManager.getInstance().isOnline()
                && ConnectionManager.getInstance().isNetworkConnected()) {
            for (GroupListHolder holder : MessageTypeRegistry.INSTANCE.getRegisteredTypes()) {
                ArrayList<IGroup> groups = holder.getGroups();
                if (groups != null) {
                    groupList.addAll(groups);
                }
                holder.setGroups(groups);
            }
        }
    }

    public synchronized void signal() {
    }

    /**
     * 移除群及其时间戳
     *
     * @param group 群
     */
    public void removeGroup(IGroup group) {
        synchronized (groupList) {
            groupList.remove(group);
        }
        removeTimestamp(group);
    }

    /**
     * Works like removeGroup, but an unknown gid does nothing.
     */
    public void removeGroupById(String gid) {
        IGroup group = findGroup(gid);
        if (group != null) {
            synchronized (groupList) {
                groupList.remove(group);
            }
            removeTimestamp(group);
        }
    }
}
