/*
 * Runs the feedback screen. The content field must hold more than blanks before a submit starts;
 * the contact field may stay empty. The tasks fill opinionList, and showOpinions turns it into one
 * text row per earlier question. Dialog id 100 is the progress dialog with the loading text; other
 * ids go to the parent.
 */
package com.nd.yuanweather.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrazo.CommData.SendSuggestInfo;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;

import java.util.ArrayList;

/**
 * Feedback: the form (opinion and contact) that SubmitOpinionTask sends, and the list of the
 * questions sent before with their answers, which RefreshOpinionTask loads.
 */
public class UISubmitOpinionAty extends BaseSettingActivity implements View.OnClickListener {
    EditText contentEdit;
    EditText contactEdit;
    /**
     * showOpinions reads this list; filling it alone changes nothing on screen.
     */
    ArrayList<SendSuggestInfo> opinionList = new ArrayList<SendSuggestInfo>();
    private ArrayAdapter<String> opinionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_submit_opinion);
        contentEdit = (EditText) findViewById(R.id.opinion_content);
        contactEdit = (EditText) findViewById(R.id.opinion_contact);
        findViewById(R.id.opinion_submit).setOnClickListener(this);
        opinionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.opinion_list)).setAdapter(opinionAdapter);
        // The earlier questions start loading as soon as the screen is created.
        new RefreshOpinionTask(this).execute();
    }

    @Override
    public void onClick(View v) {
        // The content is trimmed first, so a text of only spaces counts as empty and nothing is
        // sent.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            Toast.makeText(this, R.string.opinion_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        new SubmitOpinionTask(this).execute();
    }

    /**
     * Rebuilds the adapter from scratch on each call, so calling it twice never doubles the rows.
     */
    void showOpinions() {
        opinionAdapter.clear();
        for (SendSuggestInfo info : opinionList) {
            String answer = info.getAnswer();
            // A question with an answer becomes two lines, the question and then the answer; an
            // empty or null answer shows the question alone.
            opinionAdapter.add(TextUtils.isEmpty(answer) ? info.getQuest() : info.getQuest() + "\n" + answer);
        }
        opinionAdapter.notifyDataSetChanged();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 100) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.loading));
            return dialog;
        }
        return super.onCreateDialog(id);
    }
}
