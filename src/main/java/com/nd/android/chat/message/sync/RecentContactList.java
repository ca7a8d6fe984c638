package com.nd.android.chat.message.sync;

import com.nd.android.u.f.event.GroupEventLogger;
import de.greenrobot.event.EventBus;
import com.nd.android.chat.message.factory.SessionRecordRegistry;
import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.chat.util.FileLogger;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.u.b.b.schema.RecentContactDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Singleton for the in-memory recent session list. Pinned items are kept in topItems and all
 * others in normalItems. Every change is also written through RecentContactDao.
 */
public enum RecentContactList {
    INSTANCE;


    private SortedSet<RecentContact> normalItems;
    private SortedSet<RecentContact> topItems;
    /**
     * Ids of pinned items. This is null until reload runs, and while it is null every item goes to
     * normalItems.
     */
    private ArrayList<Long> latestIds;

    RecentContactList() {
        // Both sets are sorted TreeSets wrapped for synchronization. Any iteration must happen
        // inside synchronized(set), as every method here does.
        normalItems = Collections.synchronizedSortedSet(new TreeSet<RecentContact>());
        topItems = Collections.synchronizedSortedSet(new TreeSet<RecentContact>());
    }

    /**
     * 根据置顶字段拾取一个集合
     *
     * @param item 消息记录
     * @return 拾取的集合
     */
    private SortedSet<RecentContact> pickSet(RecentContact item) {
        // Membership of the item's long id in latestIds decides the set. Pins are only read again
        // on reload.
        return latestIds != null && latestIds.contains(item.getLongId()) ? topItems : normalItems;
    }

    /**
     * Also drops the pinned ids, so pickSet returns normalItems until the next reload.
     */
    public void clearAll() {
        if (latestIds != null) {
            latestIds.clear();
            latestIds = null;
        }
        normalItems.clear();
        topItems.clear();
        EventBus.getDefault().post(new GroupEventLogger());
    }

    /**
     * 从数据库加载消息记录列表
     *
     * @param maxPage 最多加载的时间和消息数量
     */
    public void loadList(int maxPage) {

        List<RecentContact> list;
        // With no logged-in user (id 0), an empty list still goes through reload, which clears
        // both sets.
        if (DownloadRegistry.INSTANCE.session.getUid() == 0) {
            list = new ArrayList<>(0);
        } else {
            list = RecentContactDao.listRecent(maxPage);
        }
        FileLogger.error("xxxxxx", "list:" + list.size());
        reload(list);
    }

    /**
     * 更新一个消息记录，先查找是否存在相同目标的item，存在就更新，不存在就添加
     *
     * @param item       消息记录
     * @param hasReceive 是否接收
     */
    public void updateItem(RecentContact item, boolean hasReceive, int max_unread_cnt) {
        if (item.isValid()) {
            RecentContact beReplaced = null;
            // A parentId above -1 marks a child item. The child row is saved, its last-message
            // fields are copied onto the cached parent, and the parent is updated in the list
            // instead.
            int parentId = item.getParent();

            if (parentId > -1) {
                //保存
                RecentContactDao.insert(item);
                final RecentContact parent = SessionRecordRegistry.INSTANCE.findRecord(parentId);//查找缓存
                // Without a cached parent, the child row stays saved but the list is left
                // unchanged.
                if (parent == null) {
                    FileLogger.error("CHAT", "updateList error:can't find parent item:" + item.toString());//异常情况，无父会话
                    return;
                }
                parent.setLastMsg(item.getLastMsg());
                parent.setLastMsgId(item.getLastMsgId());
                parent.setTime(item.getTime());
                parent.setLastMsgType(item.getLastMsgType());
                parent.setLastMsgServerId(item.getLastMsgServerId());
                parent.setLastState(item.getLastState());
                parent.setExtraId(item.getExtraId());
                parent.location = item.getLocation();
                // The parent now stands as an entry of its own, so it must not be treated as a
                // child.
                parent.setParent(-1);//清除parent关联
                item = parent;
            }


            boolean found = false;
            boolean beRemoved = false;
            int type = item.getType();
            SortedSet<RecentContact> set = pickSet(item);

            // The match is removed and the new item added, never edited in place. This keeps the
            // sorted order right when the replacement sorts differently.
            synchronized (set) {
                Iterator<RecentContact> iterator = set.iterator();

                while (iterator.hasNext()) {
                    RecentContact record = iterator.next();
                    if (type == record.getType()) {
                        if (!item.equals(record)) {
                            continue;
                        }
                        // An update that is no newer than the stored record and carries a
                        // different tag is stale. It is dropped without saving anything.
                        if (item.getTime() <= record.getTime()
                                && !android.text.TextUtils.equals(item.getTag(), record.getTag())) {
                            return;
                        }

                        int preCount = record.getUnreadCount();
                        // The unread count carries over from the stored record and grows by one
                        // per received message, e.g. 3 becomes 4 when hasReceive is true.
                        item.setUnreadCount(hasReceive ? preCount + 1 : preCount);

                        iterator.remove();
                        beRemoved = true;
                        beReplaced = item;
                        found = true;
                        break;
                    }

                }

                if (beRemoved) {
                    set.add(beReplaced);
                }

                if (!found) {
                    // A new entry starts at 1 unread if it was received, otherwise at 0.
                    int UnreadCount = hasReceive ? 1 : 0;
                    item.setUnreadCount(UnreadCount);
                    beReplaced = item;
                    set.add(item);
                }
            }

            //最后生效
            if (beReplaced != null && RecentContactDao.insert(beReplaced) < 0) {
                FileLogger.error("CHAT", "updateList error:update item fail:" + beReplaced.toString());
            }
            // the lists and unread badges read the changed list again
            EventBus.getDefault().post(new GroupEventLogger());
        } else {
            FileLogger.error("RecentContactRecords", "updateList：" + item.toString());
        }
    }

    public boolean isEmpty() {
        return normalItems.isEmpty() && topItems.isEmpty();
    }

    /**
     * Looks at normalItems only, and returns as soon as the running sum is positive.
     */
    public boolean hasUnread() {
        synchronized (normalItems) {
            int sum = 0;
            for (RecentContact recentContact : normalItems) {
                sum += recentContact.getUnreadCount();
                if (sum > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取未读消息数量
     *
     * @return 未读消息数量
     */
    public int getUnreadCount() {
        // Each set is summed under its own lock, so the total is not one atomic snapshot of both
        // sets.
        int sum = 0;
        synchronized (topItems) {
            for (RecentContact recentContact : topItems) {
                sum += recentContact.getUnreadCount();
            }
        }
        synchronized (normalItems) {
            for (RecentContact recentContact : normalItems) {
                sum += recentContact.getUnreadCount();
            }
        }
        return sum;
    }


    /**
     * 计算未读总数
     *
     * @return 未读总数
     */
    public int getUnreadTotal() {
        int size = getUnreadCount();
        // When memory shows zero or less, the count falls back to summing the 100 most recent rows
        // in the database.
        if (0 >= size) {
            List<RecentContact> list = RecentContactDao.listRecent(100);
            for (RecentContact recentContact : list) {
                size += recentContact.getUnreadCount();
            }
        }
        return size;
    }

    /**
     * Only the first matching record in memory is cleared. Nothing is saved when no record
     * matches.
     */
    public void markRead(RecentContact item) {
        List<RecentContact> readItemlist = new ArrayList<>();
        SortedSet<RecentContact> set = pickSet(item);
        synchronized (set) {
            for (RecentContact record : set) {
                if (item.equals(record)) {
                    record.setUnreadCount(0);
                    readItemlist.add(item);
                    break;
                }
            }
        }

        if (!readItemlist.isEmpty()) {
            RecentContactDao.updateAll(readItemlist);
        }
    }

    /**
     * 按消息id更新任务状态
     *
     * @param lastMsgId 消息id
     * @param state     最新的任务状态
     */
    public void setItemCount(String lastMsgId, int state) {
        // Pinned items are searched first. Only the first record with this lastMsgId is updated,
        // both in memory and in the database.
        synchronized (topItems) {
            for (RecentContact record : topItems) {
                if (record.getLastMsgId().equals(lastMsgId)) {
                    record.setLastState(state);
                    RecentContactDao.updateLastState(lastMsgId, state);
                    return;
                }
            }
        }
        synchronized (normalItems) {
            for (RecentContact record : normalItems) {
                if (record.getLastMsgId().equals(lastMsgId)) {
                    record.setLastState(state);
                    RecentContactDao.updateLastState(lastMsgId, state);
                    return;
                }
            }
        }
    }

    /**
     * Returns a copy, so callers can iterate without holding the set's lock.
     */
    public List<RecentContact> getTopItems() {
        List<RecentContact> list = new ArrayList<>();
        synchronized (topItems) {
            list.addAll(topItems);
            return list;
        }
    }

    public List<RecentContact> getNormalItems() {
        List<RecentContact> list = new ArrayList<>();
        synchronized (normalItems) {
            list.addAll(normalItems);
            return list;
        }
    }

    /**
     * The set is changed only if a matching entry exists, but the database insert happens in every
     * case.
     */
    public void replaceItem(RecentContact item) {
        if (item.isValid()) {
            int type = item.getType();
            boolean beRemoved = false;
            SortedSet<RecentContact> set = pickSet(item);
            synchronized (set) {
                Iterator<RecentContact> iterator = set.iterator();
                while (iterator.hasNext()) {
                    RecentContact i = iterator.next();
                    if (type == i.getType()) {
                        if (item.equals(i)) {
                            iterator.remove();
                            beRemoved = true;
                            break;
                        }
                    }
                }

                if (beRemoved) {
                    set.add(item);
                }
            }

            RecentContactDao.insert(item);
        } else {
            FileLogger.error("RecentContactRecords", "replaceItem：" + item.toString());
        }
    }

    /**
     * Zeroes every entry in both sets, then saves them all in one batch.
     */
    public void clearAllUnread() {
        List<RecentContact> readItemlist = new ArrayList<>();
        synchronized (topItems) {
            for (RecentContact record : topItems) {
                record.setUnreadCount(0);
                readItemlist.add(record);

            }
        }
        synchronized (normalItems) {
            for (RecentContact record : normalItems) {
                record.setUnreadCount(0);
                readItemlist.add(record);

            }
        }

        RecentContactDao.updateAll(readItemlist);
    }

    /**
     * The database row is deleted only when a match by type and equals was found in memory.
     */
    public void removeItem(RecentContact item) {
        int type = item.getType();
        RecentContact removeItem = null;
        SortedSet<RecentContact> set = pickSet(item);
        synchronized (set) {
            Iterator<RecentContact> iterator = set.iterator();
            while (iterator.hasNext()) {
                RecentContact i = iterator.next();
                if ((type == i.getType()) && item.equals(i)) {
                    iterator.remove();
                    removeItem = i;
                    break;
                }
            }
        }

        if (removeItem != null) {
            RecentContactDao.delete2(removeItem);
        }
    }

    /**
     * 按类型和id查找一条消息
     *
     * @param item 消息记录
     * @return 消息记录
     */
    public RecentContact findItem(RecentContact item) {
        // Only openable items are looked up; for any other item this returns null.
        if (item.isOpenable()) {
            int type = item.getType();
            SortedSet<RecentContact> set = pickSet(item);
            synchronized (set) {

                for (RecentContact record : set) {
                    if ((type == record.getType()) && record.equals(item)) {
                        return record;
                    }
                }
            }

        }

        return null;
    }

    /**
     * 从传入的list重新装载一份数据
     *
     * @param list 消息记录列表
     */
    public void reload(List<RecentContact> list) {
        // Pins are loaded first so the split below uses them. Each set is cleared and refilled
        // under its own lock, so a reader may briefly see new normal items next to old top items.
        latestIds = AppRecordManager.getInstance().loadLatestIds(DownloadRegistry.INSTANCE.session.getUid());
        List<RecentContact> normalList = new ArrayList<>();
        List<RecentContact> topList = new ArrayList<RecentContact>();
        for (RecentContact item : list) {
            Long id = item.getLongId();
            if (latestIds != null && latestIds.contains(id)) {
                topList.add(item);
            } else {
                normalList.add(item);
            }
        }

        synchronized (normalItems) {
            normalItems.clear();
            normalItems.addAll(normalList);
        }
        synchronized (topItems) {
            topItems.clear();
            topItems.addAll(topList);
        }
    }


}
