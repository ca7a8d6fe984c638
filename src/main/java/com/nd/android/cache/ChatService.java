/*
 * Declares the operations of a chat service, keyed by long ids or String keys: checking and
 * deleting entries, clearing by type flags, setting a flag, name, state or progress per key,
 * building URL strings from a base URL and times, and starting screens from an Android Context
 * with an optional Bundle. It is an interface only, so it fixes no order of calls and no shared
 * state.
 */
package com.nd.android.cache;

import android.content.Context;
import android.os.Bundle;

public interface ChatService {

    boolean contains(long key);

    void clear();

    void clearType(int flags);

    void startWithBundle(Context fragment, Bundle bundle);

    void delete(long key);

    void deleteType(int flags);

    void removeType(int flags);

    void remove(int id);

    void refresh();

    void open(int state, String url, String savePath, Context context, boolean open);

    void setFlag(long keyId, int flag);

    void setName(long keyId, String name);

    /**
     * The three setState overloads take the same String key and int state and differ only in what
     * follows: nothing, an int error code, or a String extra.
     */
    void setState(String keyId, int value);

    void setState(String keyId, int state, int errorCode);

    void setState(String keyId, int state, String extra);

    void setEnabled(boolean value);

    void setProgress(String keyId, int value, int total);

    void update(long startTime, int state);

    void update(long startTime, long endTime, int state);

    String getLabel();

    String getUrl(long id);

    long getId();

    String getName(long id);

    String getKey(long savePath, long url);

    /**
     * Two buildUrl overloads start from the same base URL and start time; the longer one also
     * takes a long state and two int sizing arguments.
     */
    String buildUrl(String baseUrl, long startTime, int needId);

    String buildUrl(String baseUrl, long startTime, long state, int keyIdBytes, int iterations);

    long getTime();

    int getSize();

    String getText(int length, String keyId);

    String getText(int length, long maxProcessId);

    String getLabel(int start, long maxProcessId);

    int getCount(String subtag);

    String getPath(long id);

    void setReady(boolean state);

    public boolean isReady();

    public void startChat(Context activity, long id);

    public void start(Context context, Bundle bundle);
}
