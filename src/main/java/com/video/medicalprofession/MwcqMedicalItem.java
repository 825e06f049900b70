/*
 * Plain holder for a contact's id, name, mobile number, email, type and list hint, read and
 * written through getter and setter pairs; every field starts null.
 */
package com.video.medicalprofession;

public class MwcqMedicalItem {

	private String mContactid = null;
	private String mName = null;
	private String mMobileNumber = null;
	private String mEmail = null;
	private String mType = null;
    private String mListhint = null;

	/**
	 * getId and setId read and write the field mContactid.
	 */
	public String getId() {
		return mContactid;
	}
	public void setId(String id) {
		mContactid = id;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public void setMobileNumber(String mobildenumber) {
		mMobileNumber = mobildenumber;
	}
	public String getMobileNumber() {
		return mMobileNumber;
	}
	public void setEmail(String email) {
		mEmail = email;
	}
	public String getEmail() {
		return mEmail;
	}
	public String getType() {
		return mType;
	}
	public void setType(String type) {
		mType = type;
	}
	public void setListhint(String listhint) {
		mListhint = listhint;
	}
	/**
	 * The getter starts with a capital G, unlike the others in this class.
	 */
	public String GetListhint() {
		return mListhint;
	}
	
}
