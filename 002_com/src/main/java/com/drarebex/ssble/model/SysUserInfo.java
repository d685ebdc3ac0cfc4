/*
 * A user record kept on the scale: the name and the profile given to AddUserInfo. Parcelable, so
 * user lists can travel in broadcast intents.
 */
package com.drarebex.ssble.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable user profile: a name and six ints, all set once in the constructor. writeToParcel
 * writes the name followed by the ints in constructor order, and CREATOR reads them back in that
 * same order straight into the constructor, so any change to one must be matched in the other.
 */
public class SysUserInfo implements Parcelable {

    private final String userName;
    private final int height;
    private final int age;
    private final int sex;
    private final int activity;
    private final int weightUnit;
    private final int heightUnit;

    public SysUserInfo(String userName, int height, int age, int sex, int activity, int weightUnit,
                       int heightUnit) {
        this.userName = userName;
        this.height = height;
        this.age = age;
        this.sex = sex;
        this.activity = activity;
        this.weightUnit = weightUnit;
        this.heightUnit = heightUnit;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeInt(height);
        dest.writeInt(age);
        dest.writeInt(sex);
        dest.writeInt(activity);
        dest.writeInt(weightUnit);
        dest.writeInt(heightUnit);
    }

    /**
     * Android finds the unparceling factory through this public static field named CREATOR.
     */
    public static final Creator<SysUserInfo> CREATOR = new Creator<SysUserInfo>() {
        @Override
        public SysUserInfo createFromParcel(Parcel in) {
            // Each readInt fills the next constructor argument, so swapping two writes would
            // silently exchange fields such as age and sex.
            return new SysUserInfo(in.readString(), in.readInt(), in.readInt(), in.readInt(),
                    in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public SysUserInfo[] newArray(int size) {
            return new SysUserInfo[size];
        }
    };

    @Override
    public String toString() {
        return "SysUserInfo{" + userName + ", height=" + height + ", age=" + age + ", sex=" + sex
                + ", activity=" + activity + ", units=" + weightUnit + "/" + heightUnit + "}";
    }
}
