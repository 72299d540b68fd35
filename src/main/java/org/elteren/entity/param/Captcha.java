/*
 * Holds the two CAPTCHA form values, challenge and response, as plain properties with no checks;
 * both start null.
 */
package org.elteren.entity.param;

/**
 * CAPTCHA の入力 (challenge と response).
 */
public class Captcha {

	private String challenge;
	private String response;

	public String getChallenge() {
		return challenge;
	}

	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
