/*
 * Serializable holder for one Answers value; serializing it requires Answers to be serializable
 * too.
 */
package com.norlavio.bean;

import java.io.Serializable;

public class AnswersWrap implements Serializable{
	private Answers answers;

	public Answers getAnswers() {
		return answers;
	}

	public void setAnswers(Answers answers) {
		this.answers = answers;
	}
}
