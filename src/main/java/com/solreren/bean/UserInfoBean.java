/*
 * Plain data holder for the user profile with a getter and setter for every field. Strings stay
 * null and ints 0 until set, so an unset userId, headIndex or gender reads the same as a real 0.
 */
package com.solreren.bean;

/** The signed-in user's profile, as the app keeps it. */
public class UserInfoBean {
    private String account;
    private String address;
    /**
     * The field, getter and setter all use the spelling moblie, so code that refers to this field
     * by name has to use that spelling.
     */
    private String moblie;
    private String birthday;
    private String avatar;
    /**
     * An int, matching the int userId that User carries for the forum login.
     */
    private int userId;
    private String nickname;
    private int headIndex;
    private int gender;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMoblie() {
        return moblie;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getHeadIndex() {
        return headIndex;
    }

    public void setHeadIndex(int headIndex) {
        this.headIndex = headIndex;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
