/*
 * Feeds a ViewPager2 one ThreatResponseFragment per entry in a list of threat responses. Each
 * fragment gets a Bundle holding its own response and the shared dialog style. The list and style
 * are stored at construction and read on every createFragment call, so the page count follows the
 * list's current size. Bundle keys are produced by the class's decrypt routine.
 */
package com.caldefen.android;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.caldefen.android.internal.vguard.fullscreendialog.models.VKDialogStyle;
import com.caldefen.android.vguard.model.VGThreatResponse;

import java.util.List;

public final class ThreatResponsePagerAdapter extends FragmentStateAdapter {
    public static final String VGUARD_THREAT_RESPONSE_ITEM = "";
    private static long[] keys = new long[6];

    /**
     * Kept by reference, so later changes by the caller show up in the page count and page
     * contents.
     */
    List<VGThreatResponse> messageItemArrayList;
    VKDialogStyle vkDialogStyle;

    static {
        keys[0] = 774857840L;
        keys[1] = 850199242L;
        keys[2] = 152181741L;
        keys[3] = 1072371932L;
        keys[4] = 76198302L;
        keys[5] = 1873643159L;
    }


    public ThreatResponsePagerAdapter(FragmentActivity fragmentActivity, List<VGThreatResponse> messageItemArrayList, VKDialogStyle vkDialogStyle) {
        super(fragmentActivity);
        this.messageItemArrayList = messageItemArrayList;
        this.vkDialogStyle = vkDialogStyle;
    }

    @Override
    public Fragment createFragment(int position) {
        Bundle argument = new Bundle();
        // position must lie between 0 and getItemCount() minus one, or List.get throws.
        argument.putParcelable(decrypt(""), this.messageItemArrayList.get(position));
        argument.putParcelable(decrypt(""), this.vkDialogStyle);
        Fragment msgCenterFrag = new ThreatResponseFragment();
        // Content passes through setArguments rather than a constructor, so the framework can
        // rebuild the fragment with the same Bundle.
        msgCenterFrag.setArguments(argument);
        return msgCenterFrag;
    }

    @Override
    public int getItemCount() {
        // A null list gives the keys[0]-derived constant instead of a NullPointerException.
        return this.messageItemArrayList != null ? this.messageItemArrayList.size() : (int) keys[0] ^ 0x2e2f6470;
    }

    // Decodes an obfuscated string constant.
    public static String decrypt(String string) {
        // state is a 16-bit register that each loop step advances before it transforms the current
        // character, so each output character depends on its position as well as its value.
        int state = (int) keys[1] ^ 0x32ad30f8;
        StringBuilder builder = new StringBuilder();
        long stepKey;
        int invertedIndex;
        // The update expression reduces algebraically to index plus ((int) stepKey ^ 0x48ab19f),
        // because the invertedIndex terms cancel.
        for (int index = (int) keys[0] ^ 0x2e2f6470; index < string.length(); index = index + ((int) stepKey ^ 0x48ab19f)
                + ((int) stepKey ^ 0x48ab19f) + (~((int) stepKey ^ 0x48ab19f) | invertedIndex) + (((int) stepKey ^ 0x48ab19f) + index
                - (((int) stepKey ^ 0x48ab19f) + index + ((int) stepKey ^ 0x48ab19f) + (~((int) stepKey ^ 0x48ab19f) | invertedIndex)))) {
            // The feedback word XORs four right-shifted copies of state.
            int feedback = state >> ((int) keys[0] ^ 0x2e2f6470) ^ state >> ((int) keys[2] ^ 0x9121bef)
                    ^ state >> ((int) keys[3] ^ 0x3feb18df) ^ state >> 5;
            long maskKey = keys[4];
            // The register shifts right and takes the masked feedback bit at the top, and the char
            // cast keeps state within 0 to 65535.
            state = (char) (state >> ((int) maskKey ^ 0x48ab19f) | (char) (feedback & ((int) maskKey ^ 0x48ab19f)) << ((int) keys[5] ^ 0x6fad8698));
            char current = string.charAt(index);
            int sum = current + state;
            long extraKey = keys[4];
            int combined = ~current | ~state;
            // Each output character comes from the input character, the updated state and the
            // masked keys[4] value through a_2.d.
            builder.append((char) com.huawei.hms.aaid.utils.a_2.d(sum, (int) extraKey ^ 0x48ab19f, combined, sum,
                    ((int) extraKey ^ 0x48ab19f) + sum + combined));
            stepKey = keys[4];
            invertedIndex = ~index;
        }
        return builder.toString();
    }

}
