package com.norlavio.bean;

import java.io.Serializable;

/**
 * Holder whose single field maps a nested "questions" object.
 */
@SuppressWarnings("serial")
public class QuestionsWrap implements Serializable {
	/**
	 * Stays null unless set, so callers check it before reading the question.
	 */
	private Questions questions;

	public Questions getQuestions() {
		return questions;
	}

	public void setQuestions(Questions questions) {
		this.questions = questions;
	}
}
