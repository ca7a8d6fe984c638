/*
 * Reports whether a given activity class is on top of the most recent running task. It asks the
 * system ActivityManager, through the application context held by AppSession, and compares fully
 * qualified class names.
 */
package com.nd.android.chat.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import com.common.AppSession;

public class ActivityUtils {

    /**
     * 检查给定的Activity是否位于栈顶任务的顶部 <br>
     * 在栈顶返回true, 否则false 
     * 
     * @param clazz Activity类
     */
    public static boolean isTopActivity(Class<?> clazz) {
        // 获取Activity管理器
        ActivityManager am = (ActivityManager) AppSession.INSTANCE.context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取正在运行的任务(Task)列表 ,最多返回一个,即栈顶的Activity
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
        // ComponentName 能标记唯一的一个组件(四大金刚之一)
        if(taskInfoList.size() > 0 && taskInfoList.get(0).topActivity.getClassName()
                      .equals(clazz.getName()))
            return true;
        // Also reached when no task is reported; names must match exactly, so a subclass of clazz
        // on top gives false.
        return false;
        
    }
    
}
