/*
 * Holds the details of a third-party sign-in (openid, token, expiry and profile fields) and turns
 * them into form parameter maps keyed as data[...]. Most getters turn null or empty values into an
 * empty string, and the gender getter turns them into a fixed default label. Because of this, the
 * parameter maps never hold null. Instances travel as Parcelables, and raw fields are written, so
 * nulls survive the round trip.
 */
package com.lanletix.tinyhour.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AuthInfoEntity implements Parcelable {
    private String openid;
    private String access_token;
    private String expires_in;
    private String name;
    private String area;
    private String type;
    private String gender;
    private String avatar;
    private String unionid;

    /**
     * Unlike most getters, this one and getAvatar return the stored value unchanged, which may be
     * null.
     */
    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        // Falls back to a fixed label when no gender is set, so callers never get null or empty
        // text.
        return TextUtils.isEmpty(gender) ? "男" : gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Builds a fresh HashMap on each call, holding only openid and type. Both come through the
     * getters, so an unset value becomes an empty string.
     */
    public Map<String, String> getCheckParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("data[openid]", getOpenid());
        params.put("data[type]", getType());
        return params;
    }

    /**
     * Holds everything in getCheckParams plus token, expiry, name and area. Gender, avatar and
     * unionid are not included.
     */
    public Map<String, String> getBindParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("data[openid]", getOpenid());
        params.put("data[type]", getType());
        params.put("data[access_token]", getAccess_token());
        params.put("data[expires_in]", getExpires_in());
        params.put("data[name]", getName());
        params.put("data[area]", getArea());
        return params;
    }

    public String getOpenid() {
        // TextUtils.isEmpty is true for null and for length zero, so either case returns an empty
        // string.
        return TextUtils.isEmpty(openid) ? "" : openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return TextUtils.isEmpty(access_token) ? "" : access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getExpires_in() {
        return TextUtils.isEmpty(expires_in) ? "" : expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return TextUtils.isEmpty(area) ? "" : area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getType() {
        return TextUtils.isEmpty(type) ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public AuthInfoEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields themselves, not the getter results, so a null stays null after
     * unparcelling. The order must match the Parcel constructor read for read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.openid);
        dest.writeString(this.access_token);
        dest.writeString(this.expires_in);
        dest.writeString(this.name);
        dest.writeString(this.area);
        dest.writeString(this.type);
        dest.writeString(this.gender);
        dest.writeString(this.avatar);
        dest.writeString(this.unionid);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go at the same position in
     * both methods.
     */
    protected AuthInfoEntity(Parcel in) {
        this.openid = in.readString();
        this.access_token = in.readString();
        this.expires_in = in.readString();
        this.name = in.readString();
        this.area = in.readString();
        this.type = in.readString();
        this.gender = in.readString();
        this.avatar = in.readString();
        this.unionid = in.readString();
    }

    public static final Parcelable.Creator<AuthInfoEntity> CREATOR = new Parcelable.Creator<AuthInfoEntity>() {
        @Override
        public AuthInfoEntity createFromParcel(Parcel source) {
            return new AuthInfoEntity(source);
        }

        @Override
        public AuthInfoEntity[] newArray(int size) {
            return new AuthInfoEntity[size];
        }
    };
}
