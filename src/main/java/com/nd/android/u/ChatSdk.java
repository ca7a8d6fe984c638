/*
 * Connects the chat module to the ims SDK and to the module's own registries. init puts the host
 * context and the notification receivers into IMSdkEntry, registers the packet parsers, and
 * installs ChatServiceImpl as the DownloadRegistry session. It also hooks request classes 1 and 9
 * into ProtocolDispatcher and fills the parser, builder and session registries, which are keyed by
 * small ints. prepareLogin and logout switch that session's offline flag; logout signs out of ims
 * first. stopService reads back the context that init stored, so init has to run before it.
 */
package com.nd.android.u;

import android.content.Context;
import android.content.Intent;

import com.common.AppSession;
import com.common.chat.ProtocolDispatcher;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.factory.MessageSessionFactory;
import com.nd.android.chat.message.factory.MessageTypeRegistry;
import com.nd.android.chat.message.factory.ParserRegistry;
import com.nd.android.chat.message.factory.SessionRecordRegistry;
import com.nd.android.chat.message.request.base.GroupContactList;
import com.nd.android.chat.message.request.base.RecentFactory;
import com.nd.android.chat.message.model.FormatterFactory;
import com.nd.android.chat.message.model.TextFormatter;
import com.nd.android.chat.notify.CommonNotifyImpl;
import com.nd.android.chat.notify.GroupFeedbackImpl;
import com.nd.android.chat.notify.GroupMessageReceiver;
import com.nd.android.chat.notify.GroupSystemMessageReceiver;
import com.nd.android.chat.notify.PersonMessageReceiver;
import com.nd.android.chat.notify.SdkParaSupplierImpl;
import com.nd.android.u.api.AppRequestHandler;
import com.nd.android.u.api.ChatServiceImpl;
import com.nd.android.u.api.CommonCallHandler;
import com.nd.android.u.api.IdCalculatorImpl;
import com.nd.android.u.api.ImageLoaderImpl;
import com.nd.android.u.transfer.ChunkUploadTask;
import com.nd.android.u.transfer.DownloadTaskFactory;
import com.nd.android.u.transfer.UploadTaskFactory;
import com.nd.android.u.ui.factory.AppChatFactory;
import com.nd.android.u.ui.factory.GroupChatFactory;
import com.nd.android.u.f.session.GroupMessageSession;
import com.nd.android.u.ui.messageUtils.MessageContentProcessor;
import com.nd.android.im.message.dialog.action.ActionDialogs;
import com.nd.android.im.message.dialog.item.ItemActionDialog;
import com.nd.android.u.ui.menu.item.DeleteMenuItem;
import com.nd.android.u.ui.menu.item.ForwardMenuItem;
import com.nd.android.u.ui.menu.removecontact.RemoveContactMenuItem;

import ims.IMSdk;
import ims.IMSdkEntry;
import ims.cmd.GroupCmd;
import ims.messageParser.GroupMessageParser;
import ims.outInterface.MessageParserFactory;
import ims.service.ReceiveMessageService;

/**
 * Joins the chat module to the SDK (ims): the host's callbacks and parameters, the packet parsers,
 * and the module's factories; ImLauncher calls it at the app's start, sign-in and sign-out.
 */
public enum ChatSdk {
	INSTANCE;

	public void init() {
		IMSdkEntry entry = IMSdkEntry.INSTANCE;
		// The context is taken from AppSession, so AppSession must already hold it when init runs;
		// stopService reads it back from this field.
		entry.context = AppSession.INSTANCE.context;
		entry.sdkDataSupplier = new SdkParaSupplierImpl();
		entry.commonNotify = new CommonNotifyImpl();
		entry.personMsgNotify = new PersonMessageReceiver();
		entry.groupMsgNotify = new GroupMessageReceiver();
		entry.groupFeedbackNotify = new GroupFeedbackImpl();
		entry.groupSystemMsgNotify = new GroupSystemMessageReceiver();
		// The default parsers are registered first, then GroupCmd gets its own parser.
		MessageParserFactory.INSTANCE.registDefault();
		MessageParserFactory.INSTANCE.registMessageParser(GroupCmd.class, new GroupMessageParser());

		// This session object is the one prepareLogin and logout later mark online or offline, and
		// the one GroupContactList reads the user id from.
		DownloadRegistry.INSTANCE.session = new ChatServiceImpl();
		// Requests of class 1 (group and user lookups) reach AppRequestHandler; class 9 goes to
		// CommonCallHandler.
		ProtocolDispatcher.INSTANCE.register(1, new AppRequestHandler());
		ProtocolDispatcher.INSTANCE.register(9, new CommonCallHandler());
		DownloadRegistry.INSTANCE.idCalculator = new IdCalculatorImpl();
		DownloadRegistry.INSTANCE.imageLoader = new ImageLoaderImpl();
		DownloadRegistry.INSTANCE.recordSerializer = new MessageContentProcessor();
		SessionRecordRegistry.INSTANCE.setFactory(new RecentFactory());
		// One UploadTaskFactory instance is registered under both key 0 and key 3.
		UploadTaskFactory upload = new UploadTaskFactory();
		ParserRegistry.INSTANCE.registerParser(0, upload);
		ParserRegistry.INSTANCE.registerParser(1, new DownloadTaskFactory());
		// a forward (2) has the server copy the file or picture it holds: ChunkUploadTask's carry, for every kind
		ParserRegistry.INSTANCE.registerParser(2, new FormatterFactory() {
			// The key is not used: every call returns a new ChunkUploadTask.
			public TextFormatter create(int key) {
				return new ChunkUploadTask();
			}
		});
		ParserRegistry.INSTANCE.registerParser(3, upload);
		// Group messages (key 1) and app messages (key 3, the type AppMessageFactory handles) get
		// their row builders; group sessions are created through GroupMessageSession's
		// constructor.
		MessageBuilderRegistry.INSTANCE.registerBuilder(1, new GroupChatFactory());
		MessageSessionFactory.INSTANCE.registerCreator(1, GroupMessageSession::new);
		MessageBuilderRegistry.INSTANCE.registerBuilder(3, new AppChatFactory());
		// the menus and the group list outlive a second start of the app in the same process: they go in once
		if (!menusRegistered) {
			menusRegistered = true;
			MessageTypeRegistry.INSTANCE.getRegisteredTypes().add(new GroupContactList());
			ItemActionDialog.getInstance().register(new ForwardMenuItem());
			ItemActionDialog.getInstance().register(new DeleteMenuItem());
			ActionDialogs.INSTANCE.register(new RemoveContactMenuItem());
		}
	}

	/**
	 * This is a field of the single enum instance, so once init sets it, it stays true for the
	 * rest of the process; nothing sets it back.
	 */
	private boolean menusRegistered;

	/** The chat signs in as the app's account: ChatServiceImpl reads its uid and sid through AppRecordManager. */
	public void prepareLogin() {
		// Only clears the offline flag; the sign-in itself is done elsewhere with the account read
		// through ChatServiceImpl.
		DownloadRegistry.INSTANCE.session.setOffline(false);
	}

	public void logout() {
		// The ims sign-out comes before the session is marked offline.
		IMSdk.logoutIMS();
		DownloadRegistry.INSTANCE.session.setOffline(true);
	}

	public void stopService() {
		Context context = IMSdkEntry.INSTANCE.context;
		// Stops ReceiveMessageService through the context that init placed in IMSdkEntry.
		context.stopService(new Intent(context, ReceiveMessageService.class));
	}

	/** The account's chat data stays on disk; its DAOs are dropped. */
	public void clearData() {
		DaoManager.getInstance().clear();
	}
}
