/*
 * Edits the stored birth profile. onCreate loads the profile for the current uid, or starts a new
 * one and opens the person editor at once. onActivityResult copies each editor's result into
 * people, saves it and redraws the name and birth rows. The attention values come back as six int
 * extras.
 */
package com.nd.yuanweather.activity.fortune;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleParam;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.FortuneCalculator;

/**
 * The stored birth profile that the fortunes are cast for. The person row edits it in
 * UIPersonalInfoAty, the attention row in UIFortuneAttentionAty; each result is saved at once.
 * Without a stored profile the person editor opens first; leaving it without saving closes this
 * screen.
 */
public class UIFortuneSetAty extends BaseSettingActivity implements View.OnClickListener {
    /**
     * Request code of the person editor.
     */
    static final int REQUEST_PERSON = 101;
    /** The request code that UIFortuneAttentionAty.start uses. */
    static final int REQUEST_ATTENTION = 100;

    FortuneCalculator fortuneStore;
    PeopleParam people;
    private TextView nameText;
    private TextView birthText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_fortune_set);
        nameText = (TextView) findViewById(R.id.fortune_set_name);
        birthText = (TextView) findViewById(R.id.fortune_set_birth);
        findViewById(R.id.fortune_set_person).setOnClickListener(this);
        findViewById(R.id.fortune_set_attention).setOnClickListener(this);
        fortuneStore = WeatherBackgroundManager.getInstance(this).getFortuneService();
        long uid = AccountManager.getInstance(this).getValidUid();
        // null means this uid has no stored profile yet.
        people = fortuneStore.getPeopleParam(this, uid);
        if (people == null) {
            people = new PeopleParam();
            // The new profile gets the current uid, so the later save stores it for this account.
            people.lUid = uid;
            openPersonEditor();
        }
        // Without a name both rows are shown empty.
        showPeople();
    }

    private void openPersonEditor() {
        Intent intent = UIPersonalInfoAty.createIntent(this, people.pepInfo);
        // When createIntent gives null, no editor opens.
        if (intent != null) {
            startActivityForResult(intent, REQUEST_PERSON);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fortune_set_person:
                openPersonEditor();
                break;
            case R.id.fortune_set_attention:
                UIFortuneAttentionAty.start(this, people);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with data changes the profile; any other reply goes to the close
        // check below.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_PERSON) {
                PeopleInfo info = (PeopleInfo) data.getSerializableExtra("people");
                // A person reply without a "people" extra leaves the profile unchanged and
                // unsaved.
                if (info == null) {
                    return;
                }
                people.pepInfo = info;
            } else if (requestCode == REQUEST_ATTENTION) {
                // A missing extra counts as 0.
                people.iLoveFlag = data.getIntExtra("loveflag", 0);
                people.iLoveGrade = data.getIntExtra("lovegrade", 0);
                people.iLoveStatus = data.getIntExtra("lovestatus", 0);
                people.iWorkFlag = data.getIntExtra("workflag", 0);
                people.iWorkGrade = data.getIntExtra("workgrade", 0);
                people.iWorkStatus = data.getIntExtra("workstatus", 0);
            } else {
                // Other request codes change nothing and save nothing.
                return;
            }
            // Each accepted result is saved at once.
            fortuneStore.savePeople(this, people);
            showPeople();
        } else if (requestCode == REQUEST_PERSON && (people.pepInfo == null
                || TextUtils.isEmpty(people.pepInfo.sPersonName))) {
            finish();
        }
    }

    void showPeople() {
        PeopleInfo info = people.pepInfo;
        if (info == null || TextUtils.isEmpty(info.sPersonName)) {
            nameText.setText("");
            birthText.setText("");
            return;
        }
        // Dashes are removed from the name, and %02d pads month and day, so month 3 shows as 03.
        nameText.setText(info.sPersonName.replace("-", "") + " " + info.sSex);
        birthText.setText(String.format("%d-%02d-%02d", info.iYear, info.iMonth, info.iDay));
    }
}
