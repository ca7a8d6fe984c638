/*
 * View contract a user detail presenter reports to: profile load and save, name match and name
 * test each have success methods and failure methods that take a Throwable.
 */
package com.nd.yuanweather.scenelib.activity.user;

import com.ralrazo.CommData.DivinePersonInfo;
import com.ralrazo.CommData.NameMatchInfo;
import com.ralrazo.CommData.NameTestInfo;
import com.nd.yuanweather.business.model.UserDetailInfo;

/**
 * View contract for a user's detail screen. Row visibility arrives as booleans, and the sex, name
 * match, name test and status texts as string resource ids.
 */
public interface UserDetailView {
    public abstract void onProfileSaved();
    public abstract void onNameTestUpdateFailed(Throwable throwable);
    public abstract void hideFollowState();
    public abstract void showNameTestRow(boolean shown);
    public abstract void onSexChanged(int sexResId);
    public abstract void onProfileSaveFailed(Throwable throwable);
    public abstract void showNameMatchRow(boolean shown);
    public abstract void onUserDetailLoadFailed(Throwable throwable);
    public abstract void onNameMatchStateChanged(int textResId);
    /**
     * Receives two DivinePersonInfo values together with the NameMatchInfo, while onNameTestResult
     * receives one person.
     */
    public abstract void onMatchResult(DivinePersonInfo divinePerson,
                                       DivinePersonInfo divinePerson_2, NameMatchInfo nameMatchInfo);
    public abstract void onNameMatchLoaded(NameMatchInfo nameMatchInfo);
    public abstract void onNameTestLoaded(NameTestInfo nameTestInfo);
    public abstract void onNameTestResult(DivinePersonInfo divinePerson,
                                          NameTestInfo nameTestInfo);
    /**
     * Kept apart from onNameTestLoaded and onNameTestFailed, so an implementer handles an update
     * and a first load through different methods.
     */
    public abstract void onNameTestUpdated(NameTestInfo nameTestInfo);
    public abstract void onNameTestFailed(Throwable throwable);
    public abstract void onNameTestStateChanged(int textResId);
    public abstract void onNameMatchFailed(Throwable throwable);
    public abstract void onStatusChanged(int statusResId);
    public abstract void onUserDetailLoaded(UserDetailInfo userDetailInfo);
}
