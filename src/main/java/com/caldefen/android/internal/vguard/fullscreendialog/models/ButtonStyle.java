/*
 * A mutable style for a dialog button: text, quit-button text, background and text colours, and a
 * link. It is mapped to JSON through @SerializedName and moved between components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same five-string order. Defaults come
 * from decodeString.
 */
package com.caldefen.android.internal.vguard.fullscreendialog.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.aaid.utils.a_2;
import com.caldefen.android.ButtonStyleCreator;

import com.google.gson.annotations.SerializedName;

public class ButtonStyle implements Parcelable {
    @SerializedName("text")
    private String text = decodeString("");

    @SerializedName("quitButtonText")
    private String quitButtonText = decodeString("");

    @SerializedName("backgroundColor")
    private String backgroundColor = decodeString("");

    @SerializedName("textColor")
    private String textColor = decodeString("");

    /**
     * The only field with no default, so it stays null until it is set, parsed or unparcelled.
     */
    @SerializedName("link")
    private String link;

    /**
     * Keeps the field defaults. When Gson uses this constructor, fields missing from the JSON keep
     * those defaults.
     */
    public ButtonStyle() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBackgroundColor() {
        // TextUtils.isEmpty treats null and "" alike, so a null read from a Parcel or JSON also
        // gets the fallback. The other getters return their fields as stored.
        if(TextUtils.isEmpty(backgroundColor)){
            return decodeString("");
        }
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getQuitButtonText() {
        return quitButtonText;
    }

    public void setQuitButtonText(String quitButtonText) {
        this.quitButtonText = quitButtonText;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All five values are strings, so reordering these writes without the reads would silently
        // swap fields instead of failing.
        dest.writeString(this.text);
        dest.writeString(this.quitButtonText);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.textColor);
        dest.writeString(this.link);
    }

    /**
     * Replaces every initializer default, so a null that was written comes back as null.
     */
    public ButtonStyle(Parcel parcel) {
        this.text = parcel.readString();
        this.quitButtonText = parcel.readString();
        this.backgroundColor = parcel.readString();
        this.textColor = parcel.readString();
        this.link = parcel.readString();
    }

    /**
     * Parcelable requires this public static field to rebuild instances from a Parcel.
     */
    public static final Creator<ButtonStyle> CREATOR = new ButtonStyleCreator();
    private final static long[] keys = {2031263699,1638559659,666469827};

    // Decodes an obfuscated string constant.
    public static String decodeString(String cipherText) {
        StringBuilder result = new StringBuilder();
        // Same pattern as DialogConfirmListener.decodeString but with this class's own keys. The
        // loop step and offset are the same expression on keys[2], so changing that element
        // changes both.
        for (int i = (int) keys[0] ^ 0x79129fd3;
             i < (cipherText.length());
             i += ((int) keys[2] ^ 0x27b985c2)) {
            char currentChar = cipherText.charAt(i);
            int charKey = (int) keys[1] ^ 0x61aa738d;
            int offset = (int) keys[2] ^ 0x27b985c2;
            int inverted = ~currentChar;
            result.append((char) a_2.c(currentChar + charKey + offset, inverted | ~charKey, charKey + currentChar, charKey + currentChar + offset + (~charKey | inverted)));
        }
        return result.toString();
    }
}
