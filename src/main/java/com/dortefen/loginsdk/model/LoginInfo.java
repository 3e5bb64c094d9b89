/*
 * Plain bean holding a login status code, a token and a nested Credentials record of user id,
 * access token, nickname and avatar URL; its accessors only read and write these fields.
 */
package com.dortefen.loginsdk.model;

public class LoginInfo implements Bean {
	private int status;
	private String token;
	private Credentials account;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public Credentials getAccount() {
		return account;
	}
	public void setAccount(Credentials account) {
		this.account = account;
	}

	public static class Credentials{
		public String userId;
		public String accessToken;
		public String nickname;
		public String headUrl;
	}
}
