/*
 * Connects the app to the chat SDK through static calls. init stores the context and display
 * metrics on AppSession, fills LoginUser fields, starts ChatSdk, registers the app's message
 * handler, session creator and tips view builder, installs ImUserProvider as the AppRecordManager
 * API, adds the panel items and configures image loading. startMessageService flags the login,
 * starts ReceiveMessageService and logs in, while release logs out, stops the service and clears
 * SDK data and recent contacts. The other helpers open ChatActivity_Person with Bundle extras,
 * decode a message title into a DivineBaseIMMessage and dispatch tips.
 */
package com.nd.yuanweather.im.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.AppSession;
import com.common.Entity.LoginFlag;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nd.android.u.AppConstants;
import com.nd.android.u.ChatSdk;
import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.chat.message.LoginUser;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.factory.AppMessageFactory;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.factory.MessageSessionFactory;
import com.nd.android.u.f.media.ItemRegistry;
import com.nd.android.u.ui.action.CaptureAction;
import com.nd.android.u.ui.action.PhotoAction;
import com.nd.android.chat.message.erp.FileMessage;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.android.u.ui.datasource.ChatMessageFactory;
import com.nd.android.chat.util.HeadImageLoader;
import com.nd.yuanweather.R;
import com.nd.yuanweather.im.factory.ImMessageFactory;
import com.nd.yuanweather.im.factory.TipsViewFactory;
import com.nd.yuanweather.im.factory.message.PersonChatMessage;
import com.nd.yuanweather.im.model.DivineBaseIMMessage;
import com.nd.yuanweather.im.model.DivineIMTips;
import com.nd.yuanweather.im.plugin.PrivateMessagePlugin;
import com.nd.yuanweather.im.userinfo.ImUserProvider;

import ims.IMSdk;
import ims.service.ReceiveMessageService;

public class ImLauncher {

    public static boolean initialized = false;

    public static void init(Context context) {
        AppSession.INSTANCE.context = context;
        AppSession.INSTANCE.displayMetrics = context.getResources().getDisplayMetrics();
        // Called before ChatSdk.init, so the LoginUser fields are already set when the SDK starts.
        configureServer();
        ChatSdk.INSTANCE.init();
        // The handler, session creator and tips view builder go into the SDK's singleton
        // registries under fixed numeric keys.
        AppMessageFactory.INSTANCE.registerHandler(8001,
                new ImMessageFactory());
        MessageSessionFactory.INSTANCE.registerCreator(0, new ChatMessageFactory());
        MessageBuilderRegistry.INSTANCE.registerBuilder(0, new TipsViewFactory());

        ImUserProvider deleget = new ImUserProvider(context);
        AppRecordManager.getInstance().setApi(deleget);
        ItemRegistry.getInstance().addItem(new PhotoAction());
        ItemRegistry.getInstance().addItem(new CaptureAction());
        ItemRegistry.getInstance().addItem(new PrivateMessagePlugin(context));
        initImageLoader(context);
        AppConstants.sendingDrawable = R.drawable.msg_status_sending_anim;
        AppConstants.failedDrawable = R.drawable.failed_status_msg;
        ChatConfig.getInstance().setTextSize(14.0F);
    }

    /**
     * Uses three loader threads in LIFO order, so the most recently requested images start first.
     * WeakMemoryCache lets bitmaps be reclaimed, only one decoded size per URI is kept in memory,
     * and disk files are named by an MD5 of the URI.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).
                threadPoolSize(3).
                denyCacheImageMultipleSizesInMemory().
                diskCacheFileNameGenerator(new Md5FileNameGenerator()).
                memoryCache(new WeakMemoryCache()).
                tasksProcessingOrder(QueueProcessingType.LIFO).
                build();
        ImageLoader.getInstance().init(config);
        HeadImageLoader.init(context);
        // These shared display options clear each view before loading and cache results in memory
        // and on disk. An unlimited disk cache in the app's own "chat" directory is passed to the
        // downloader as its extra.
        LoginUser.INSTANCE.imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).extraForDownloader(
                new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(context, "chat"))).build();
    }

    /**
     * Clears forceLogin and sets the logged-in flag before starting ReceiveMessageService, then
     * logs in through loginIm.
     */
    public static void startMessageService(Context context) {
        AppSession.INSTANCE.forceLogin = false;
        LoginFlag.setLoggedIn();
        context.startService(new Intent(context, ReceiveMessageService.class));
        loginIm();
    }

    public static void loginIm() {
        ChatSdk.INSTANCE.prepareLogin();
        IMSdk.loginIMS();
    }

    /**
     * The partner id travels as "fid" in a Bundle and the name as a direct extra. putExtras merges
     * both into the same extras, so the chat screen reads them in the same way.
     */
    public static void startPrivateChat(Context context, long fid, String name) {
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity_Person.class);
        Bundle bundle = new Bundle();
        bundle.putLong("fid", fid);
        intent.putExtra("name", name);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Sends the same extras as startPrivateChat plus "repost_data", the text to forward.
     * ImUserProvider calls this when the chosen forward target is not the source contact.
     */
    public static void startRepostChat(Context context, long fid, String name, String message) {
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity_Person.class);
        Bundle bundle = new Bundle();
        bundle.putLong("fid", fid);
        intent.putExtra("name", name);
        bundle.putString("repost_data", message);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Returns whatever ChatActivity_Person.removeMessage reports for this id and text.
     * ImUserProvider calls it when the chosen forward target is the contact the message came from.
     */
    public static boolean canChat(long fid, String message) {
        return ChatActivity_Person.removeMessage(fid, message);
    }

    /**
     * Logs out first, then stops the service and clears SDK data and the recent contact list.
     */
    public static void release() {
        ChatSdk.INSTANCE.logout();
        ChatSdk.INSTANCE.stopService();
        ChatSdk.INSTANCE.clearData();
        RecentContactList.INSTANCE.clearAll();
    }

    private static void configureServer() {
        LoginUser.INSTANCE.name = "http://sfs.chat.example/";
        LoginUser.INSTANCE.avatarUrl = "lbs.chat.example";
        LoginUser.INSTANCE.gender = 4502;
    }

    /**
     * Returns null for a null or non-person message. The first call parses the title as JSON and
     * caches the result in extra, so later calls skip Gson. If parsing throws, the error is
     * printed, null is returned and extra stays empty, so the next call parses again.
     */
    public static DivineBaseIMMessage parseMessage(ChatMessage chatMessage) {
        DivineBaseIMMessage badge = null;
        if (chatMessage == null || !(chatMessage instanceof PersonChatMessage)) {
            return badge;
        }
        PersonChatMessage personChatMessage = (PersonChatMessage) chatMessage;
        if (personChatMessage.extra != null) {
            badge = (DivineBaseIMMessage) personChatMessage.extra;
        } else {
            try {
                badge = new com.google.gson.Gson().fromJson(personChatMessage.getTitle(),
                        DivineBaseIMMessage.class);
                personChatMessage.extra = badge;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return badge;
    }

    /**
     * Nothing is sent when tips is null or its string is empty. Otherwise the string becomes the
     * body of a FileMessage with content type 10000, which AsyncDispatcher hands on for delivery.
     */
    public static void sendTips(DivineIMTips tips, long to) {
        if (tips == null) {
            return;
        }
        String message = tips.getString();
        if (TextUtils.isEmpty(message)) {
            return;
        }

        FileMessage fileMessage = new FileMessage();
        fileMessage.messageContentType = 10000;
        fileMessage.setBody(message);
        fileMessage.setSender(message);
        fileMessage.setSenderId(to);
        AsyncDispatcher.getInstance().dispatch(fileMessage);
    }
}
