/*
 * Bean holding a screen name and a profile image URL, with plain accessors.
 */
package com.dortefen.loginsdk.model;

public class SinaUserBean implements Bean {
	private String screenName;

	private String profileImageUrl;

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Only the screen name goes into the text; the image URL is left out.
	 */
	@Override
	public String toString() {
		return "SinaBean [screen_name=" + screenName + "]";
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

}
