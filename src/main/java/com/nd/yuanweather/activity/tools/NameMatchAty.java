/*
 * Lets the user enter a man's and a woman's name, sends them to a match task and shows a result.
 * onCreate takes the result either as a serialized object (startWithResult) or as history JSON
 * (startFromHistory). It refills both name fields from the exmemo JSON that both launchers put in
 * the intent. onClick turns each field into a person record and calls startPairMatchTask, and with
 * no listener a NameMatchResultHandler takes the result. The static helpers build the extras and
 * the history fields that describe one match.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrazo.CommData.DivineHistoryInfo;
import com.ralrazo.CommData.DivineNameMatchEx;
import com.ralrazo.CommData.DivinePersonInfo;
import com.ralrazo.CommData.NameMatchInfo;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.util.TextHelper;

/**
 * Name match of a couple: the two names go to the server through NameMatchDialogTask, and the
 * saved result (from the task, a history record or another screen) is shown below them.
 */
public class NameMatchAty extends BaseDivineAty implements View.OnClickListener {
	private EditText manEdit, womanEdit;
	private TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_name_match);
		manEdit = (EditText) findViewById(R.id.edit_name_male);
		womanEdit = (EditText) findViewById(R.id.edit_name_female);
		resultText = (TextView) findViewById(R.id.text_match_result);
		findViewById(R.id.btn_match).setOnClickListener(this);
		Intent intent = getIntent();
		// The ready object wins, and the history JSON is parsed only when no object was passed, so
		// a launch from startWithResult never reads history.
		NameMatchInfo info = (NameMatchInfo) intent.getSerializableExtra("result_data");
		if (info == null && intent.getStringExtra("intent_history") != null) {
			info = NameMatchInfo.deserializeFromJson(intent.getStringExtra("intent_history"));
		}
		// Both launchers store the exmemo as JSON. A plain launch has none, so the name fields
		// stay empty.
		DivineNameMatchEx ex = (DivineNameMatchEx) DivineHistoryInfo.getExMemo(2,
				intent.getStringExtra("intent_exmemo"));
		if (ex != null) {
			manEdit.setText(NameTestAty.fullNameOf(ex.manInfo));
			womanEdit.setText(NameTestAty.fullNameOf(ex.womanInfo));
		}
		if (info != null) {
			showResult(info);
		}
	}

	private void showResult(NameMatchInfo info) {
		resultText.setText(getString(R.string.name_match_result_format, info.sMatchOrder,
				info.compositeIndex, info.sMatchDes));
	}

	@Override
	public void onClick(View v) {
		// Both names must split. If either fails, personOf gives null, so no task starts and
		// nothing is logged.
		DivinePersonInfo man = personOf(manEdit, "男");
		DivinePersonInfo woman = personOf(womanEdit, "女");
		if (man != null && woman != null) {
			startPairMatchTask(this, null, man, woman, null);
			logEvent("pdr_btn");
		}
	}

	private DivinePersonInfo personOf(EditText edit, String sex) {
		// Trimmed first so that surrounding spaces do not end up in the surname or the given name.
		String[] name = TextHelper.splitName(this, false, edit.getText().toString().trim());
		if (name == null) {
			return null;
		}
		// Starts from the default record of the matching sex and then overwrites only the surname
		// and the given name.
		DivinePersonInfo person = sex.equals("男") ? NameMatchInfo.getDefaultPersonInfoMale()
				: NameMatchInfo.getDefaultPersonInfoFemale();
		person.xing = name[0];
		person.ming = name[1];
		return person;
	}

	/**
	 * Joins both full names with a bar, man first, giving "A|B" for names A and B.
	 */
	static String buildCustomInfo(DivinePersonInfo man, DivinePersonInfo woman) {
		return NameTestAty.fullNameOf(man) + "|" + NameTestAty.fullNameOf(woman);
	}

	static DivineNameMatchEx buildExMemo(NameMatchInfo info, DivinePersonInfo man, DivinePersonInfo woman) {
		DivineNameMatchEx ex = new DivineNameMatchEx();
		// Keeps one decimal, so 87.46 becomes "87.5".
		ex.score = String.format("%.1f", info.compositeIndex);
		ex.title = info.sMatchOrder;
		ex.sourprice = info.sourprice;
		ex.manInfo = man;
		ex.womanInfo = woman;
		return ex;
	}

	public static void startFromHistory(Context context, DivineHistoryInfo historyInfo) {
		Intent intent = new Intent(context, NameMatchAty.class);
		intent.putExtra("intent_history", historyInfo.divineResult);
		intent.putExtra("intent_exmemo", historyInfo.exmemo);
		intent.putExtra("intent_pay_key", historyInfo.custominfo);
		context.startActivity(intent);
	}

	public static void startWithResult(Context context, DivinePersonInfo man, DivinePersonInfo woman,
			NameMatchInfo info) {
		Intent intent = new Intent(context, NameMatchAty.class);
		intent.putExtra("result_data", info);
		// Serializes the same kind of exmemo that a history record holds, so onCreate refills the
		// names the same way for both launchers.
		intent.putExtra("intent_exmemo", new com.google.gson.Gson().toJson(buildExMemo(info, man, woman)));
		context.startActivity(intent);
	}

	/** Matches two people; without a listener the saved result opens in this screen. */
	public static BaseAsyncTask startPairMatchTask(Context context, DivineHistoryCallback listener,
			DivinePersonInfo man, DivinePersonInfo woman, String outTradeNo) {
		// The two flags come from TextHelper.hasMinLength on each surname, so each person's
		// surname is judged separately.
		NameMatchDialogTask task = new NameMatchDialogTask(context, man, woman,
				TextHelper.hasMinLength(man.xing), TextHelper.hasMinLength(woman.xing));
		// Without a listener the default handler takes the result, and onClick passes null, so its
		// results go there.
		task.setListener(listener != null ? listener : new NameMatchResultHandler(context));
		task.setOutTradeNo(outTradeNo);
		task.execute();
		return task;
	}

	/** Fetches the match that another user shared by its business id. */
	public static BaseAsyncTask startNameMatchTask(Context context, DivineHistoryCallback listener, String bussId) {
		// This form carries only the business id, so no person records are known here.
		NameMatchDialogTask task = new NameMatchDialogTask(context, bussId);
		task.setListener(listener != null ? listener : new NameMatchResultHandler(context));
		task.execute();
		return task;
	}
}
