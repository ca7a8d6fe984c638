/*
 * Plain holder of one feedback question and its reply, filled and read through setters and getters
 * without checks. Every field is null, and flag is 0, until set.
 */
package com.ralrazo.CommData;

/**
 * A feedback question sent by the user, with the answer once it comes.
 */
public class SendSuggestInfo {
	private String questno;
	private String quest;
	private String ask_time;
	private String answer;
	private String answer_time;
	/**
	 * Stored as whatever int the caller sets; no value is given meaning or range here.
	 */
	private int flag;

	public String getQuestno() {
		return questno;
	}

	public void setQuestno(String questno) {
		this.questno = questno;
	}

	public String getQuest() {
		return quest;
	}

	public void setQuest(String quest) {
		this.quest = quest;
	}

	public String getAsk_time() {
		return ask_time;
	}

	public void setAsk_time(String ask_time) {
		this.ask_time = ask_time;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswer_time() {
		return answer_time;
	}

	public void setAnswer_time(String answer_time) {
		this.answer_time = answer_time;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
