package com.nd.yuanweather.activity.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleParam;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UIFortuneSetAtyTest {

    @Test
    public void theBirthProfileEditedInThePersonScreenIsStored() {
        UIFortuneSetAty activity = Robolectric.buildActivity(UIFortuneSetAty.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(UIPersonalInfoAty.class.getName(), editor.intent.getComponent().getClassName());

        PeopleInfo info = new PeopleInfo();
        info.sPersonName = "张-三";
        info.sSex = "男";
        info.iYear = 1990;
        info.iMonth = 5;
        info.iDay = 20;
        info.iHour = 7;
        info.sLlHour = "辰";
        info.sCityCode = "101010100";
        shadow.receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("people", info));

        assertEquals("张三 男", ((TextView) activity.findViewById(R.id.fortune_set_name)).getText().toString());
        assertEquals("1990-05-20", ((TextView) activity.findViewById(R.id.fortune_set_birth)).getText().toString());
        long uid = AccountManager.getInstance(activity).getValidUid();
        PeopleParam stored = WeatherBackgroundManager.getInstance(activity).getFortuneService().getPeopleParam(activity, uid);
        assertNotNull(stored);
        assertEquals("张-三", stored.pepInfo.sPersonName);
        assertEquals(1990, stored.pepInfo.iYear);
    }
}
