/*
 * Supplies the IM SDK with login and connection parameters on request. The app id comes from
 * AppConstants, session values come from DownloadRegistry, and the LBS address and port come from
 * LoginUser.
 */
package com.nd.android.chat.notify;

import com.nd.android.u.AppConstants;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.config.cache.DaoManager;
import com.nd.android.chat.message.LoginUser;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.model.ChatMessage;

import ims.outInterface.ISdkParaSupplier;

public class SdkParaSupplierImpl implements ISdkParaSupplier{
    @Override
    public int getOapAppId() {
        return AppConstants.oapAppId;
    }

    @Override
    public boolean isNeedStartService() {
        return DownloadRegistry.INSTANCE.session.isNeedStartService();
    }

    @Override
    public String getSDKInfo() {
        // The SDK info is two fixed strings joined by a vertical bar.
        return new StringBuffer().append("iosclient").append("|")
                .append("ioskey").toString();
    }

    @Override
    public String getSid() {
        return DownloadRegistry.INSTANCE.session.getSid();
    }

    @Override
    public int getOapUnitId() {
        return DownloadRegistry.INSTANCE.session.getUnitId();
    }

    @Override
    public long getOapUid() {
        return DownloadRegistry.INSTANCE.session.getSelfUid();
    }

    @Override
    public long getLastMessageId() {
        ChatMessage message = MessageBuilderRegistry.
        		INSTANCE.createDefault();
        // A fresh default message is checked against DAO 0. Its id is returned only if its record
        // exists; otherwise the result is 0.
        return DaoManager.getInstance().getDao(0).exists(message.getRecord())?message.getId():0L;
    }

	@Override
	public String getLBS_Url() {
		// When LoginUser is loaded, its signature field serves as the LBS address; otherwise its
		// avatar URL does. getLBS_Port chooses between status and gender the same way, and isInner
		// returns the same flag.
		return LoginUser.INSTANCE.loaded ? LoginUser.INSTANCE.signature:LoginUser.INSTANCE.avatarUrl;
	}

	@Override
	public int getLBS_Port() {
		return LoginUser.INSTANCE.loaded ? LoginUser.INSTANCE.status:LoginUser.INSTANCE.gender;
	}

	@Override
	public boolean isInner() {
		return LoginUser.INSTANCE.loaded;
	}

}
