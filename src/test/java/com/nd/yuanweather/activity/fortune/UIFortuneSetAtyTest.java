package com.nd.yuanweather.activity.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleParam;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.SelectCityActivity;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UIFortuneSetAtyTest {

    /** A new user fills the person screen: name, sex, birth date and hour, and a birthplace from the city search. */
    @Test
    public void theBirthProfileEditedInThePersonScreenIsStored() {
        UIFortuneSetAty activity = Robolectric.buildActivity(UIFortuneSetAty.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(UIPersonalInfoAty.class.getName(), editor.intent.getComponent().getClassName());

        UIPersonalInfoAty person = Robolectric.buildActivity(UIPersonalInfoAty.class, editor.intent).setup().visible().get();
        ((EditText) person.findViewById(R.id.name_input)).setText("林晓雯");
        person.findViewById(R.id.sex_container).performClick();
        person.findViewById(R.id.birthday_container).performClick();
        person.datePickerPopup.setSelectedDate(new DateInfo(1993, 11, 27));
        person.datePickerPopup.getContentView().findViewById(R.id.date_picker_ok).performClick();
        person.findViewById(R.id.hour_container).performClick();
        person.hourWheel.setCurrentItem(8);
        person.hourPopup.getContentView().findViewById(R.id.ok_button).performClick();

        // the birthplace: the city search, "cd" typed, 成都 tapped
        person.findViewById(R.id.city_container).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, pick.intent).setup().get();
        ((EditText) select.getWindow().getDecorView().findViewById(R.id.search_edit)).setText("cd");
        ListView results = (ListView) select.findViewById(R.id.search_list);
        shadowOf(results).performItemClick(0);
        shadowOf(person).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("成都", ((TextView) person.findViewById(R.id.city_button)).getText().toString());

        person.getWindow().getDecorView().findViewById(R.id.action_bar_menu).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(person).getResultCode());
        shadow.receiveResult(editor.intent, Activity.RESULT_OK, shadowOf(person).getResultIntent());

        assertEquals("林晓雯 女", ((TextView) activity.findViewById(R.id.fortune_set_name)).getText().toString());
        assertEquals("1993-11-27", ((TextView) activity.findViewById(R.id.fortune_set_birth)).getText().toString());
        long uid = AccountManager.getInstance(activity).getValidUid();
        PeopleParam stored = WeatherBackgroundManager.getInstance(activity).getFortuneService().getPeopleParam(activity, uid);
        assertNotNull(stored);
        PeopleInfo info = stored.pepInfo;
        assertEquals("林-晓雯", info.sPersonName);
        assertEquals("申", info.sLlHour);
        assertEquals(15, info.iHour);
        assertEquals("101270101", info.sCityCode);
    }

    /** The person screen's name checks: each refusal says the rule that refused the name; a name that keeps them is saved. */
    @Test
    public void aRefusedNameIsToldTheRuleItBroke() {
        UIPersonalInfoAty person = Robolectric.buildActivity(UIPersonalInfoAty.class).setup().visible().get();
        EditText name = (EditText) person.findViewById(R.id.name_input);
        TextView save = (TextView) person.getWindow().getDecorView().findViewById(R.id.action_bar_menu);
        name.setText("林晓雯小雨");
        save.performClick();
        assertEquals("With a one-character surname, the name has at most four characters", ShadowToast.getTextOfLatestToast());
        person.findViewById(R.id.lunar_contaienr).performClick(); // compound surname: 是
        name.setText("欧阳");
        save.performClick();
        assertEquals("With a compound surname, the name needs a given name too (three characters or more)", ShadowToast.getTextOfLatestToast());
        name.setText("欧阳明轩");
        save.performClick();
        assertEquals("欧阳-明轩", ((PeopleInfo) shadowOf(person).getResultIntent().getSerializableExtra("people")).sPersonName);
    }
}
