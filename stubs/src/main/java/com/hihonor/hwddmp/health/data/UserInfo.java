/*
 * Stands in for the health-device host's UserInfo: the measured person's birth date (yyyy/MM/dd),
 * height in cm and sex (true = male).
 */
package com.hihonor.hwddmp.health.data;

public class UserInfo {
    private final String birth;
    private final int height;
    private final boolean sex;

    public UserInfo(String birth, int height, boolean sex) {
        this.birth = birth;
        this.height = height;
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public int getHeight() {
        return height;
    }

    public boolean isSex() {
        return sex;
    }
}
