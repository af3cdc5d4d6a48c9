/*
 * Holds a graphic captcha: a token, an image string and an optional decoded Bitmap. It can travel
 * as Serializable or as Parcelable. The Bitmap is transient and is not written to the Parcel, so a
 * copy rebuilt by either route has a null bitmap until setBitmap is called again.
 */
package com.quavivik.account.api.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 图形验证码对象定义模型
 */
public class MaskCode implements Serializable, Parcelable {

    private String token;
    private String img;
    private transient Bitmap mBitmap;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public String getImg() {
        return img;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns this so the decoded image can be attached in the same expression that creates or
     * passes the object.
     */
    public MaskCode setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        return this;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("MaskCode{");
        sb.append("token='").append(token).append('\'');
        sb.append(", img='").append(img).append('\'');
        sb.append(", mBitmap=").append(mBitmap);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor below, which reads token first and
        // then img.
        dest.writeString(this.token);
        dest.writeString(this.img);
    }

    public MaskCode(){}

    public MaskCode(Parcel in) {
        this.token = in.readString();
        this.img = in.readString();
    }

    public static final Creator<MaskCode> CREATOR = new Creator<MaskCode>() {
        @Override
        public MaskCode createFromParcel(Parcel source) {
            return new MaskCode(source);
        }

        @Override
        public MaskCode[] newArray(int size) {
            return new MaskCode[size];
        }
    };
}
