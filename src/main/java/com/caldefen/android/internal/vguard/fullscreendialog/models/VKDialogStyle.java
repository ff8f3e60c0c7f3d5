/*
 * A mutable dialog style holding three colour strings, two nested ButtonStyle objects, two
 * VGTextViewStyle objects and a main-button position. String defaults come from decodeString, and
 * the text styles start with alignments derived from keys. writeToParcel and the Parcel
 * constructor must keep the same eight-field order, and nested styles are read back through
 * ParcelableCompat.readParcelable.
 */
package com.caldefen.android.internal.vguard.fullscreendialog.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.aaid.utils.a_2;
import com.caldefen.android.VKDialogStyleCreator;
import com.caldefen.android.ParcelableCompat;

import java.util.Arrays;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class VKDialogStyle implements Parcelable {

    @SerializedName("backgroundColor")
    private String backgroundColor = decodeString("");

    @SerializedName("titleColor")
    private String titleColor = decodeString("");

    @SerializedName("messageBackgroundColor")
    private String messageBackgroundColor = decodeString("");

    /**
     * Has no default, so getMainButton returns null until the button is set, parsed or
     * unparcelled.
     */
    @SerializedName("mainButton")
    private ButtonStyle mainButton;

    /**
     * The JSON name is secondaryButton, while the field and its accessors use secondButton.
     */
    @SerializedName("secondaryButton")
    private ButtonStyle secondButton;

    /**
     * The title and message styles have no setters. They are replaced only by Gson or by the
     * Parcel constructor; otherwise callers change the returned instances in place.
     */
    @SerializedName("title")
    private VGTextViewStyle titleStyle = new VGTextViewStyle((int) keys[0] ^ 0x457d3a7e);

    @SerializedName("message")
    private VGTextViewStyle messageStyle = new VGTextViewStyle((int) keys[1] ^ 0x5630d4e4);

    private String mainButtonPosition = decodeString("");

    /**
     * A fixed two-entry list. contains compares with equals, so a null or unknown position fails
     * the check.
     */
    private final List<String> allowButtonPosition = Arrays.asList(decodeString(""),decodeString(""));


    public VKDialogStyle() {
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public ButtonStyle getMainButton() {
        return mainButton;
    }

    public void setMainButton(ButtonStyle mainButton) {
        this.mainButton = mainButton;
    }

    public ButtonStyle getSecondButton() {
        return secondButton;
    }

    public void setSecondButton(ButtonStyle secondButton) {
        this.secondButton = secondButton;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getMessageBackgroundColor() {
        return messageBackgroundColor;
    }

    public void setMessageBackgroundColor(String messageBackgroundColor) {
        this.messageBackgroundColor = messageBackgroundColor;
    }

    public VGTextViewStyle getTitleStyle() {
        return titleStyle;
    }

    public VGTextViewStyle getMessageStyle() {
        return messageStyle;
    }

    public String getMainButtonPosition() {
        return mainButtonPosition;
    }

    public void setMainButtonPosition(String mainButtonPosition) {
        // A value outside the list is ignored without error and the previous position stays. The
        // Parcel constructor assigns the field directly and skips this check.
        if(allowButtonPosition.contains(mainButtonPosition))
            this.mainButtonPosition = mainButtonPosition;
    }

    @Override
    public int describeContents() {
        // Same expression as the start index in decodeString.
        return ((int) keys[3] ^ 0x35287da9);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.backgroundColor);
        dest.writeString(this.titleColor);
        dest.writeString(this.messageBackgroundColor);
        // writeParcelable accepts null, so a missing button is written as null and comes back as
        // null when read in the matching order.
        dest.writeParcelable(this.mainButton, flags);
        dest.writeParcelable(this.secondButton, flags);
        dest.writeParcelable(this.titleStyle, flags);
        dest.writeParcelable(this.messageStyle, flags);
        // Written last, to match the last read in VKDialogStyle(Parcel).
        dest.writeString(this.mainButtonPosition);
    }

    public VKDialogStyle(Parcel in) {
        this.backgroundColor = in.readString();
        this.titleColor = in.readString();
        this.messageBackgroundColor = in.readString();
        this.mainButton = ParcelableCompat.readParcelable(in, ButtonStyle.class);
        this.secondButton = ParcelableCompat.readParcelable(in, ButtonStyle.class);
        this.titleStyle = ParcelableCompat.readParcelable(in, VGTextViewStyle.class);
        this.messageStyle = ParcelableCompat.readParcelable(in, VGTextViewStyle.class);
        this.mainButtonPosition = in.readString();
    }

    public static final Creator<VKDialogStyle> CREATOR = new VKDialogStyleCreator();
    private final static long[] keys = {1165834863,1454429415,1692880653,891846057,688513449,514959776,1676587731,1878327094};

    // Decodes an obfuscated string constant using a 16-bit shift register as key stream.
    public static String decodeString(String cipherText) {
        // Unlike the other decodeString methods, a state value advances once per visited
        // character. The key applied to each character therefore depends on its position as well
        // as its value, so the same input character can map to different outputs.
        int state = (int) keys[5] ^ 0x1eb1809a;
        StringBuilder result = new StringBuilder();
        for (int i = (int) keys[3] ^ 0x35287da9;
             i < (cipherText.length());
             i += ((int) keys[4] ^ 0x2909e1a8)) {
            // feedback XORs four right shifts of the current state. The first shift amount reuses
            // the loop-start expression.
            int feedback = state >> ((int) keys[3] ^ 0x35287da9) ^
                    state >> ((int) keys[2] ^ 0x64e74f0f) ^
                    state >> ((int) keys[6] ^ 0x63eeb2d0) ^
                    state >> 5;
            // The same expression serves as the loop step, the feedback mask, the shift amount and
            // an argument to a_2.d, so changing keys[4] changes all four.
            int unit = (int) keys[4] ^ 0x2909e1a8;
            // The (char) casts keep state within 0 to 65535. Only the feedback bits selected by
            // unit are moved up into the freed high position.
            state = (char) (state >> unit | (char) (feedback & unit) << ((int) keys[7] ^ 0x6ff4ff39));

            char currentChar = cipherText.charAt(i);
            int sum = currentChar + state;
            int masked = ~currentChar | ~state;

            // The character plus the current state, and their combined complement, go to a_2.d,
            // and one char is appended per visited index.
            result.append((char) a_2.d(sum, unit, masked, sum, unit + sum + masked));
        }

        return result.toString();
    }
}
