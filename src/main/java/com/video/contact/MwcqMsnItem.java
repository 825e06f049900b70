/*
 * Holder for one contact's name and email, with plain getters and setters and no checks.
 */
package com.video.contact;

/* MSN联系人 */
public class MwcqMsnItem {
	private String mName;
	private String mEmail;

	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public String getEmail() {
		return mEmail;
	}
	public void setEmail(String email) {
		mEmail = email;
	}
}
