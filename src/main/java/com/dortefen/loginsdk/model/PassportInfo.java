/*
 * Profile data bean with gender, nickname, avatar URL, age, email and phone. Each getter returns
 * its field unchanged and each setter stores its argument as given, with no checks.
 */
package com.dortefen.loginsdk.model;

public class PassportInfo implements Bean {

    /**
     * Kept as a raw int with no mapping done here.
     */
    private int gender;
    private String nickname;
    private String avatarUrl;
	private int age;
	private String email;
	private String phone;
	
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

}
