/*
 * Represents one contact (id, name, email, mobile number, type and a selection flag) that Android
 * components can pass to each other as a Parcel. A Parcel is read by position, so writeToParcel
 * and CREATOR must handle the same five strings in the same order. The selection flag is not part
 * of the parcel.
 */
package com.video.contact;

import android.os.Parcel;
import android.os.Parcelable;

public class MwcqContactItem implements Parcelable {
    private String mName;                // 联系人名称
    private String mEmail;               // 联系人Email
    private String mMobileNumber;        // 联系人手机号
    /**
     * Kept only in memory; writeToParcel skips it, so a copy rebuilt by CREATOR always starts
     * unselected.
     */
    private boolean mIsSelect = false;
    /**
     * Default for items built in code; a parcelled copy instead takes whatever type was written,
     * including null.
     */
    private String mType = "Contact";
    private String mContactid;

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
        this.mName = name;
    }

    public void setMobileNumber(String MobileNumber) {
        this.mMobileNumber = MobileNumber;
    }

    public String getMobileNumber() {
        return mMobileNumber;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getType() {
        return mType;
    }

    public void setType(String Type) {
        this.mType = Type;
    }

    public boolean getSelect() {
        return mIsSelect;
    }

    public void setSelect(boolean Select) {
        this.mIsSelect = Select;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, email, mobile, name, type is what createFromParcel reads back; reordering
        // one side alone swaps values between fields.
        dest.writeString(mContactid);
        dest.writeString(mEmail);
        dest.writeString(mMobileNumber);
        dest.writeString(mName);
        dest.writeString(mType);
    }

    public static final Parcelable.Creator<MwcqContactItem> CREATOR = new Creator<MwcqContactItem>() {
        public MwcqContactItem createFromParcel(Parcel source) {
            MwcqContactItem item = new MwcqContactItem();

            item.mContactid = source.readString();
            item.mEmail = source.readString();
            item.mMobileNumber = source.readString();
            item.mName = source.readString();
            item.mType = source.readString();

            return item;
        }

        public MwcqContactItem[] newArray(int size) {
            return new MwcqContactItem[size];
        }
    };

    @Override
    public String toString() {
        return "MwcqContactItem [mContactid=" + mContactid + ", mName=" + mName
                + ", mMobileNumber=" + mMobileNumber + ", mEmail=" + mEmail
                + ", mType=" + mType + "]";
    }
}
