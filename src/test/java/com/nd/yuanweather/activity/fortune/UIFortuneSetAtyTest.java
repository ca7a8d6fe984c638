/*
 * Drives the fortune settings screen and its person editor through Robolectric, and checks what
 * the editor saves and returns. On setup the fortune screen starts the editor for a result. Each
 * test builds the editor from that intent or from its own, works its views, then destroys it so
 * its result is final. Where needed, the test hands that result back to the fortune screen with
 * receiveResult. Stored data is read back through the account manager's uid and the fortune
 * service, and refused names are read from the latest toast.
 */
package com.nd.yuanweather.activity.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UIFortuneSetAtyTest {

    /** A new user fills the person screen: name, sex, birth date and hour, and a birthplace from the hot-city grid; reopened, it shows them again. */
    @Test
    public void theBirthProfileEditedInThePersonScreenIsStored() {
        // setup() runs create through resume; with no stored person, the fortune screen then
        // starts the editor for a result, which the next lines take and check.
        UIFortuneSetAty activity = Robolectric.buildActivity(UIFortuneSetAty.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(UIPersonalInfoAty.class.getName(), editor.intent.getComponent().getClassName());

        // visible() attaches the window, so the action bar's menu view, found through the decor
        // view, can be clicked later.
        ActivityController<UIPersonalInfoAty> screen = Robolectric.buildActivity(UIPersonalInfoAty.class, editor.intent).setup().visible();
        UIPersonalInfoAty person = screen.get();
        ((EditText) person.findViewById(R.id.name_input)).setText("林晓雯");
        // A single tap on the sex row is enough: the header later reads the name followed by 女.
        person.findViewById(R.id.sex_container).performClick();
        person.findViewById(R.id.birthday_container).performClick();
        // The date is set on the popup's picker directly and committed by its OK button; year,
        // month and day come out as written, as the stored 1993-11-27 shows.
        person.datePickerPopup.setSelectedDate(new DateInfo(1993, 11, 27));
        person.datePickerPopup.getContentView().findViewById(R.id.date_picker_ok).performClick();
        person.findViewById(R.id.hour_container).performClick();
        // Wheel item 8 is the ninth two-hour period, 申; the checks below expect it stored as hour
        // 15 and shown as 15:00-16:59.
        person.hourWheel.setCurrentItem(8);
        person.hourPopup.getContentView().findViewById(R.id.ok_button).performClick();

        // the birthplace: 西安 tapped in the hot-city grid
        person.findViewById(R.id.city_container).performClick();
        // The city row starts the city picker for a result; the picker is built from that intent,
        // and its result is passed back to the editor by hand with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, pick.intent).setup().get();
        // Grid position 11 is the 西安 cell; the stored city code asserted below comes from this
        // pick.
        shadowOf((GridView) select.findViewById(R.id.first_level_grid)).performItemClick(11);
        shadowOf(person).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("西安", ((TextView) person.findViewById(R.id.city_button)).getText().toString());

        // The action bar's menu view is the save button: it sets RESULT_OK and the result intent
        // that the next lines pass on.
        person.getWindow().getDecorView().findViewById(R.id.action_bar_menu).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(person).getResultCode());
        screen.pause().stop().destroy();
        // The editor's result goes back under the same intent the fortune screen started, so its
        // result handling fills the header checked below.
        shadow.receiveResult(editor.intent, Activity.RESULT_OK, shadowOf(person).getResultIntent());

        assertEquals("林晓雯 女", ((TextView) activity.findViewById(R.id.fortune_set_name)).getText().toString());
        assertEquals("1993-11-27", ((TextView) activity.findViewById(R.id.fortune_set_birth)).getText().toString());
        long uid = AccountManager.getInstance(activity).getValidUid();
        PeopleParam stored = WeatherBackgroundManager.getInstance(activity).getFortuneService().getPeopleParam(activity, uid);
        assertNotNull(stored);
        PeopleInfo info = stored.pepInfo;
        // Stored names keep a hyphen between surname and given name, here after a one-character
        // surname.
        assertEquals("林-晓雯", info.sPersonName);
        assertEquals("申", info.sLlHour);
        assertEquals(15, info.iHour);
        assertEquals("101110101", info.sCityCode);

        // reopened: the birthplace and the hour as saved, and a save without changes keeps the hour
        activity.findViewById(R.id.fortune_set_person).performClick();
        // The second start is taken the same way as the first; after setup, the editor shows the
        // saved values.
        screen = Robolectric.buildActivity(UIPersonalInfoAty.class, shadow.getNextStartedActivityForResult().intent).setup();
        person = screen.get();
        assertEquals("西安", ((TextView) person.findViewById(R.id.city_button)).getText().toString());
        assertEquals("申 15:00-16:59", ((TextView) person.findViewById(R.id.hour_button)).getText().toString());
        person.getWindow().getDecorView().findViewById(R.id.action_bar_menu).performClick();
        screen.pause().stop().destroy();
        // Saving without changes must not reset the hour, so the returned PeopleInfo still carries
        // 15.
        assertEquals(15, ((PeopleInfo) shadowOf(person).getResultIntent().getSerializableExtra("people")).iHour);
    }

    /** A stored person's body button leaves without the edits, and its word says so. */
    @Test
    public void theBodyButtonSaysThatItDropsTheEdits() {
        PeopleInfo info = new PeopleInfo();
        info.sPersonName = "司马-晴川";
        // createIntent passes a stored person, so the editor opens on that person instead of as a
        // new profile.
        ActivityController<UIPersonalInfoAty> screen = Robolectric.buildActivity(UIPersonalInfoAty.class,
                UIPersonalInfoAty.createIntent(RuntimeEnvironment.getApplication(), info)).setup();
        ((EditText) screen.get().findViewById(R.id.name_input)).setText("司马晴");
        Button body = (Button) screen.get().findViewById(R.id.submit_button);
        body.performClick();
        screen.pause().stop().destroy();
        // No result intent was set, so the edited name is not returned.
        assertNull(shadowOf(screen.get()).getResultIntent());
        assertEquals("Cancel", body.getText().toString());
    }

    /** The person screen's name checks: each refusal says the rule that refused the name; a name that keeps them is saved. */
    @Test
    public void aRefusedNameIsToldTheRuleItBroke() {
        ActivityController<UIPersonalInfoAty> screen = Robolectric.buildActivity(UIPersonalInfoAty.class).setup().visible();
        UIPersonalInfoAty person = screen.get();
        EditText name = (EditText) person.findViewById(R.id.name_input);
        TextView save = (TextView) person.getWindow().getDecorView().findViewById(R.id.action_bar_menu);
        name.setText("林晓雯小雨");
        save.performClick();
        // Five characters with a one-character surname is refused.
        assertEquals("With a one-character surname, the name has at most four characters", ShadowToast.getTextOfLatestToast());
        person.findViewById(R.id.lunar_contaienr).performClick(); // compound surname: 是
        name.setText("欧阳");
        save.performClick();
        // Two characters that form only a compound surname are refused.
        assertEquals("With a compound surname, the name needs a given name too (three characters or more)", ShadowToast.getTextOfLatestToast());
        name.setText("欧阳明轩");
        save.performClick();
        screen.pause().stop().destroy();
        // Four characters with a compound surname pass, stored with the hyphen after the
        // two-character surname.
        assertEquals("欧阳-明轩", ((PeopleInfo) shadowOf(person).getResultIntent().getSerializableExtra("people")).sPersonName);
    }
}
