/*
 * Android display and device helpers built on the platform WindowManager, Build fields and
 * AndroidX window insets. getUsableScreenSize is the main path: it gets the raw screen size, the
 * bar and cutout insets of the tracked activity, and the display rotation, then recomputes the
 * width for two rotation values while leaving the height as is. Every numeric default, rotation
 * value and SDK threshold comes from the shared keyTable, as do the strings that decodeString
 * builds for service names and vendor keywords. The vendor checks, dpToPx, getAngleBucket and
 * rotateInsets stand alone and share no state beyond keyTable.
 */
package com.caldefen.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.Reference;
import java.util.Objects;
import java.util.WeakHashMap;

import arithmetic.ArithmeticHelper;
import com.huawei.hms.aaid.utils.a_2;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Has only static members; the private constructor below keeps it from being instantiated.
 */
public class DisplayHelper {

    private final static String emptyText = "";
    /**
     * Only the static initializer writes these nine entries. Methods read them by casting an entry
     * to int and XOR-ing it with a literal, so changing one entry changes every default, threshold
     * or rotation value built from it across the class.
     */
    static private long[] keyTable = new long[9];

    static {
        keyTable[0]=1148071798L;
        keyTable[1]=230301798L;
        keyTable[2]=1860105241L;
        keyTable[3]=1866113794L;
        keyTable[4]=761111201L;
        keyTable[5]=272139580L;
        keyTable[6]=94632759L;
        keyTable[7]=1796496642L;
        keyTable[8]=548701384L;
    }

    // Decodes an obfuscated string character by character
    public static String decodeString(String text) {
        StringBuilder sb=new StringBuilder();
        for (int i= 0;i<text.length();i++)  {
            char c = text.charAt(i);
            // charKey and unit are the same on every pass, since they are rebuilt from keyTable
            // each time. Each input char yields exactly one output char: a_2.c is applied to the
            // char and these two values, and the result is XOR-ed with the char's index modulo a
            // value derived from keyTable[8], so output length always equals input length.
            int charKey = (int) keyTable[7] ^ 0x6b14d324;
            int unit = (int) keyTable[1] ^ 0xdba2067;
            int notChar = ~c;
            sb.append((char)(a_2.c(c + charKey + unit, ~charKey | notChar, charKey + c,
                    charKey + c + unit + (~charKey | notChar)) ^ i%((int) keyTable[8] ^ 0x20b47b37 )));
        }
        return sb.toString();
    }

    private DisplayHelper(){}

    /**
     * Get the screen size whose width, in rotations 1 and 3, is recomputed from the horizontal insets
     *
     * @param context A context to get the screen size and the rotation
     * @return Return the usable screen size
     */
    public static Size getUsableScreenSize(Context context) {
        // The three lookups are independent. Either inset lookup may return null when no activity
        // is tracked or the view has no insets yet, and the null checks below handle that case.
        Size screenSize = getScreenSize(context);
        // In WindowInsetsCompat.Type, 7 combines the status-bar, navigation-bar and caption-bar
        // bits, and 128 is the display-cutout bit.
        Insets barInsets = DisplayHelper.getWindowInsets(7);
        Insets cutoutInsets = DisplayHelper.getWindowInsets(128);
        int rotation = DisplayHelper.getDisplayRotation(context);
        new StringBuilder(decodeString(""));
        Objects.toString(barInsets);
        new StringBuilder(decodeString(""));
        Objects.toString(screenSize);
        new StringBuilder(decodeString(""));
        Objects.toString(cutoutInsets);
        // All four inset values start at the same keyTable[2]-derived default. That value is also
        // what getDisplayRotation and getAngleBucket return as their fallback, and it is used here
        // whenever an Insets object is null.
        int cutoutLeft = (int) keyTable[2] ^ 0x6edef419;
        int cutoutRight = (int) keyTable[2] ^ 0x6edef419;
        int barRight = (int) keyTable[2] ^ 0x6edef419;
        int barLeft = (int) keyTable[2] ^ 0x6edef419;
        // Only the horizontal edges are read; top and bottom insets play no part in the result.
        if (cutoutInsets != null) {
            cutoutLeft = cutoutInsets.left;
            cutoutRight = cutoutInsets.right;
        }
        if (barInsets != null) {
            barLeft = barInsets.left;
            barRight = barInsets.right;
        }
        // The height is never reassigned, so it always equals the raw screen height. The width
        // changes only in the two rotation branches.
        int availableScreenWidth = screenSize.getWidth();
        int availableScreenHeight = screenSize.getHeight();
        // The rotation value compared here is the same keyTable[1]-derived value that
        // getAngleBucket returns for angles 225 to 314. The second branch compares against the
        // keyTable[5]-derived value it returns for its lowest range, below 135.
        if (rotation == ((int) keyTable[1] ^ 0xdba2067)) {
            // Width recomputed from the cutout's left and the bars' right inset
            int fullWidth = screenSize.getWidth();
            // insetSum and the complements are taken from the original inset values, before the
            // decrements below. Changing the order would change every term that depends on them.
            int insetSum = cutoutLeft + barRight;
            int unit = (int) keyTable[1] ^ 0xdba2067;
            int notFirst = ~cutoutLeft;
            int notSecond = ~barRight;
            int notEither = notFirst | notSecond;
            int sumTerm = ArithmeticHelper.combine(insetSum, unit, notEither, insetSum - (unit + insetSum + notEither));
            int sumBase = ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum)) + unit;
            // From this point on, every call that passes cutoutLeft gets the original value minus
            // one, while notFirst still holds the complement of the original. The same holds for
            // barRight after its decrement.
            cutoutLeft--;
            int firstMask = a_2.d(cutoutLeft, unit, notFirst, cutoutLeft, unit + cutoutLeft + notFirst);
            barRight--;
            int diffTerm = sumTerm - (sumBase + (firstMask | a_2.d(barRight, unit, notSecond, barRight,
                    unit + barRight + notSecond))) + (ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum)) + unit
                    + (a_2.d(cutoutLeft, unit, notFirst, cutoutLeft, unit + cutoutLeft + notFirst)
                    | a_2.d(barRight, unit, notSecond, barRight, unit + barRight + notSecond)));
            int sumTerm2 = ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum));
            int sumBase2 = ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum)) + unit;
            int firstMask2 = a_2.d(cutoutLeft, unit, notFirst, cutoutLeft, unit + cutoutLeft + notFirst);
            int diffTerm2 = sumTerm2 - (sumBase2 + (a_2.d(barRight, unit, notSecond, barRight,
                    unit + barRight + notSecond) | firstMask2));
            int offsetTerm = ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum)) + unit
                    + (a_2.d(cutoutLeft, unit, notFirst, cutoutLeft, unit + cutoutLeft + notFirst)
                    | a_2.d(barRight, unit, notSecond, barRight, unit + barRight + notSecond)) + diffTerm2 + unit;
            int firstExt = a_2.e(cutoutLeft, unit, notFirst, cutoutLeft, unit + cutoutLeft + notFirst,
                    ArithmeticHelper.combine(cutoutLeft, unit, notFirst,
                    ArithmeticHelper.reduce(cutoutLeft, unit, notFirst, cutoutLeft)) + unit);
            int firstTerm = ArithmeticHelper.combine(cutoutLeft, unit, notFirst,
                    ArithmeticHelper.reduce(cutoutLeft, unit, notFirst, cutoutLeft));
            int firstFold = a_2.f(cutoutLeft, unit, notFirst, cutoutLeft, unit + cutoutLeft + notFirst,
                    ArithmeticHelper.combine(cutoutLeft, unit, notFirst,
                    ArithmeticHelper.reduce(cutoutLeft, unit, notFirst, cutoutLeft)) + unit, firstTerm, firstExt);
            int secondExt = a_2.e(barRight, unit, notSecond, barRight, unit + barRight + notSecond,
                    ArithmeticHelper.combine(barRight, unit, notSecond,
                    ArithmeticHelper.reduce(barRight, unit, notSecond, barRight)) + unit);
            int secondTerm = ArithmeticHelper.combine(barRight, unit, notSecond,
                    ArithmeticHelper.reduce(barRight, unit, notSecond, barRight));
            int reduced = diffTerm - (offsetTerm + (firstFold | a_2.f(barRight, unit, notSecond, barRight,
                    unit + barRight + notSecond,
                    ArithmeticHelper.combine(barRight, unit, notSecond,
                    ArithmeticHelper.reduce(barRight, unit, notSecond, barRight)) + unit, secondTerm, secondExt)));
            int diffTerm3 = ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum))
                    - (ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum)) + unit
                    + (a_2.d(cutoutLeft, unit, notFirst, cutoutLeft, unit + cutoutLeft + notFirst)
                    | a_2.d(barRight, unit, notSecond, barRight, unit + barRight + notSecond)));
            int offsetTerm2 = ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum)) + unit
                    + (a_2.d(cutoutLeft, unit, notFirst, cutoutLeft, unit + cutoutLeft + notFirst)
                    | a_2.d(barRight, unit, notSecond, barRight, unit + barRight + notSecond)) + diffTerm3 + unit;
            int firstBase = ArithmeticHelper.combine(cutoutLeft, unit, notFirst,
                    ArithmeticHelper.reduce(cutoutLeft, unit, notFirst, cutoutLeft)) + unit;
            int firstCopy = cutoutLeft;
            int firstExt2 = a_2.e(cutoutLeft, unit, notFirst, firstCopy, unit + cutoutLeft + notFirst, firstBase);
            int firstTerm2 = ArithmeticHelper.combine(cutoutLeft, unit, notFirst,
                    ArithmeticHelper.reduce(cutoutLeft, unit, notFirst, cutoutLeft));
            int firstFold2 = a_2.f(cutoutLeft, unit, notFirst, firstCopy, unit + cutoutLeft + notFirst,
                    ArithmeticHelper.combine(cutoutLeft, unit, notFirst,
                    ArithmeticHelper.reduce(cutoutLeft, unit, notFirst, cutoutLeft)) + unit, firstTerm2, firstExt2);
            int secondBase = ArithmeticHelper.combine(barRight, unit, notSecond,
                    ArithmeticHelper.reduce(barRight, unit, notSecond, barRight)) + unit;
            int secondCopy = barRight;
            int secondExt2 = a_2.e(barRight, unit, notSecond, secondCopy, unit + barRight + notSecond, secondBase);
            int secondTerm2 = ArithmeticHelper.combine(barRight, unit, notSecond,
                    ArithmeticHelper.reduce(barRight, unit, notSecond, barRight));
            // The final width depends only on fullWidth, the cutout's left inset and the bars'
            // right inset, through the terms built above. For example, if both insets are null, it
            // is computed from the screen width and the shared keyTable[2] default.
            availableScreenWidth = ArithmeticHelper.reduce(offsetTerm2,
                    firstFold2 | a_2.f(barRight, unit, notSecond, secondCopy, unit + barRight + notSecond,
                    ArithmeticHelper.combine(barRight, unit, notSecond,
                    ArithmeticHelper.reduce(barRight, unit, notSecond, barRight)) + unit, secondTerm2, secondExt2),
                    reduced, fullWidth);
        } else if (rotation == ((int) keyTable[5] ^ 0x1038853f)) {
            // Width recomputed from the bars' left and the cutout's right inset
            int fullWidth = screenSize.getWidth();
            // This mirrors the branch above with the sides swapped: the bars' left inset and the
            // cutout's right inset feed every term. The decrements at barLeft-- and cutoutRight--
            // again apply only after the complements are taken.
            int insetSum = barLeft + cutoutRight;
            int unit = (int) keyTable[1] ^ 0xdba2067;
            int notFirst = ~barLeft;
            int notSecond = ~cutoutRight;
            int notEither = notFirst | notSecond;
            int sumTerm = ArithmeticHelper.combine(insetSum, unit, notEither, insetSum - (unit + insetSum + notEither));
            int sumBase = ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum)) + unit;
            // accumulated and offsetTerm are built in a different order than diffTerm and
            // offsetTerm in the other branch, but they combine the same kinds of terms from this
            // branch's pair of insets.
            barLeft--;
            int firstMask = a_2.d(barLeft, unit, notFirst, barLeft, unit + barLeft + notFirst);
            cutoutRight--;
            int diffTerm = sumTerm - (sumBase + (firstMask | a_2.d(cutoutRight, unit, notSecond, cutoutRight,
                    unit + cutoutRight + notSecond)));
            int accumulated = ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum)) + unit
                    + (a_2.d(barLeft, unit, notFirst, barLeft, unit + barLeft + notFirst)
                    | a_2.d(cutoutRight, unit, notSecond, cutoutRight, unit + cutoutRight + notSecond)) + diffTerm;
            int diffTerm2 = ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum))
                    - (ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum)) + unit
                    + (a_2.d(barLeft, unit, notFirst, barLeft, unit + barLeft + notFirst)
                    | a_2.d(cutoutRight, unit, notSecond, cutoutRight, unit + cutoutRight + notSecond)));
            int offsetTerm = unit + (ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum)) + unit
                    + (a_2.d(barLeft, unit, notFirst, barLeft, unit + barLeft + notFirst)
                    | a_2.d(cutoutRight, unit, notSecond, cutoutRight, unit + cutoutRight + notSecond)) + diffTerm2);
            int firstExt = a_2.e(barLeft, unit, notFirst, barLeft, unit + barLeft + notFirst,
                    ArithmeticHelper.combine(barLeft, unit, notFirst,
                    ArithmeticHelper.reduce(barLeft, unit, notFirst, barLeft)) + unit);
            int firstTerm = ArithmeticHelper.combine(barLeft, unit, notFirst,
                    ArithmeticHelper.reduce(barLeft, unit, notFirst, barLeft));
            int firstFold = a_2.f(barLeft, unit, notFirst, barLeft, unit + barLeft + notFirst,
                    ArithmeticHelper.combine(barLeft, unit, notFirst,
                    ArithmeticHelper.reduce(barLeft, unit, notFirst, barLeft)) + unit, firstTerm, firstExt);
            int secondExt = a_2.e(cutoutRight, unit, notSecond, cutoutRight, unit + cutoutRight + notSecond,
                    ArithmeticHelper.combine(cutoutRight, unit, notSecond,
                    ArithmeticHelper.reduce(cutoutRight, unit, notSecond, cutoutRight)) + unit);
            int secondTerm = ArithmeticHelper.combine(cutoutRight, unit, notSecond,
                    ArithmeticHelper.reduce(cutoutRight, unit, notSecond, cutoutRight));
            int reduced = accumulated - (offsetTerm + (firstFold | a_2.f(cutoutRight, unit, notSecond, cutoutRight,
                    unit + cutoutRight + notSecond,
                    ArithmeticHelper.combine(cutoutRight, unit, notSecond,
                    ArithmeticHelper.reduce(cutoutRight, unit, notSecond, cutoutRight)) + unit, secondTerm, secondExt)));
            int diffTerm3 = ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum))
                    - (ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum)) + unit
                    + (a_2.d(barLeft, unit, notFirst, barLeft, unit + barLeft + notFirst)
                    | a_2.d(cutoutRight, unit, notSecond, cutoutRight, unit + cutoutRight + notSecond)));
            int offsetTerm2 = ArithmeticHelper.combine(insetSum, unit, notEither,
                    ArithmeticHelper.reduce(insetSum, unit, notEither, insetSum)) + unit
                    + (a_2.d(barLeft, unit, notFirst, barLeft, unit + barLeft + notFirst)
                    | a_2.d(cutoutRight, unit, notSecond, cutoutRight, unit + cutoutRight + notSecond))
                    + diffTerm3 + unit;
            int firstBase = ArithmeticHelper.combine(barLeft, unit, notFirst,
                    ArithmeticHelper.reduce(barLeft, unit, notFirst, barLeft)) + unit;
            int firstCopy = barLeft;
            int firstExt2 = a_2.e(barLeft, unit, notFirst, firstCopy, unit + barLeft + notFirst, firstBase);
            int firstTerm2 = ArithmeticHelper.combine(barLeft, unit, notFirst,
                    ArithmeticHelper.reduce(barLeft, unit, notFirst, barLeft));
            int firstFold2 = a_2.f(barLeft, unit, notFirst, firstCopy, unit + barLeft + notFirst,
                    ArithmeticHelper.combine(barLeft, unit, notFirst,
                    ArithmeticHelper.reduce(barLeft, unit, notFirst, barLeft)) + unit, firstTerm2, firstExt2);
            int secondBase = ArithmeticHelper.combine(cutoutRight, unit, notSecond,
                    ArithmeticHelper.reduce(cutoutRight, unit, notSecond, cutoutRight)) + unit;
            int secondCopy = cutoutRight;
            int secondExt2 = a_2.e(cutoutRight, unit, notSecond, secondCopy, unit + cutoutRight + notSecond,
                    secondBase);
            int secondTerm2 = ArithmeticHelper.combine(cutoutRight, unit, notSecond,
                    ArithmeticHelper.reduce(cutoutRight, unit, notSecond, cutoutRight));
            // The same final call shape as the other branch is applied to this branch's terms.
            // fullWidth is again the only screen dimension involved.
            availableScreenWidth = ArithmeticHelper.reduce(offsetTerm2,
                    firstFold2 | a_2.f(cutoutRight, unit, notSecond, secondCopy, unit + cutoutRight + notSecond,
                    ArithmeticHelper.combine(cutoutRight, unit, notSecond,
                    ArithmeticHelper.reduce(cutoutRight, unit, notSecond, cutoutRight)) + unit, secondTerm2,
                    secondExt2), reduced, fullWidth);
        }
        // For any rotation that matches neither branch, this returns exactly the size from
        // getScreenSize.
        return new Size(availableScreenWidth, availableScreenHeight);
    }

    /**
     * Get the screen size of the device cross all APIs version
     *
     * @param context A context to get the screen size
     * @return Return the screen size of the device
     */
    public static Size getScreenSize(Context context) {
        // The service name comes from decodeString, and the result is cast to WindowManager before
        // either branch uses it.
        WindowManager wm = (WindowManager) context.getSystemService(decodeString(""));
        // The newer path reports the bounds of the current window metrics, which follow the app
        // window. The older path reports the real metrics of the default display, which are not
        // reduced by system bars. Both return pixel sizes.
        if (Build.VERSION.SDK_INT >= ( (int) keyTable[0] ^ 0x446e2f68 ) ) {
            Rect bound = wm.getCurrentWindowMetrics().getBounds();
            return new Size(bound.width(), bound.height());
        } else {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics parameter = new DisplayMetrics();
            display.getRealMetrics(parameter);
            return new Size(parameter.widthPixels, parameter.heightPixels);
        }
    }

    /**
     * Detect the device is Extended Vendor device
     *
     * @return Return {@code true} if the device is Extended Vendor device otherwise return {@code false}
     */
    public static boolean isExtendedVendorDevice() {
        // Returns true as soon as the lowercased manufacturer or brand contains any of the three
        // decoded keywords. Each later keyword is decoded only if the earlier ones fail, so this
        // gives the same result as three calls to matchesManufacturerOrBrand joined by or.
        String firstVendor = decodeString("");
        String manufacturer = Build.MANUFACTURER;
        if (!manufacturer.toLowerCase().contains(firstVendor) && !Build.BRAND.toLowerCase().contains(firstVendor)) {
            String secondVendor = decodeString("");
            if (!manufacturer.toLowerCase().contains(secondVendor) && !Build.BRAND.toLowerCase().contains(secondVendor)) {
                String thirdVendor = decodeString("");
                if (!manufacturer.toLowerCase().contains(thirdVendor) && !Build.BRAND.toLowerCase().contains(thirdVendor)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Detect the device is known vendor
     *
     * @return Return {@code true} if the device is known vendor otherwise return {@code false}
     */
    public static boolean isKnownVendorDevice() {
        // Same test as isExtendedVendorDevice but with two keywords instead of three. toLowerCase
        // here uses the default locale, as String.toLowerCase does without an argument.
        String firstVendor = decodeString("");
        String manufacturer = Build.MANUFACTURER;
        if (!manufacturer.toLowerCase().contains(firstVendor) && !Build.BRAND.toLowerCase().contains(firstVendor)) {
            String secondVendor = decodeString("");
            if (!manufacturer.toLowerCase().contains(secondVendor) && !Build.BRAND.toLowerCase().contains(secondVendor)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get a system bar insets
     *
     * @param type Insets type mask
     */
    public static Insets getWindowInsets(int type) {
        // Returns null in three cases: when no activity reference is held, when the referenced
        // activity has been cleared, and when the decor view has no root insets, as ViewCompat
        // reports before the view is attached.
        Reference<?> currentActivityRef = ActivityTracker.getCurrentActivityRef();
        if (currentActivityRef == null) return null;
        Activity currentActivity = (Activity) currentActivityRef.get();
        if (currentActivity == null) return null;
        View rootView = currentActivity.getWindow().getDecorView();
        WindowInsetsCompat insetsHolder = ViewCompat.getRootWindowInsets(rootView);
        // getInsets combines the sides of every type bit set in the mask, so the result for mask 7
        // covers all three bar kinds at once.
        return insetsHolder != null ? insetsHolder.getInsets(type) : null;
    }

    /**
     * Get the display rotation of the device
     *
     * @param context A context which used to get the display rotation
     * @return Return the display rotation of the device which is one out of {@link Surface#ROTATION_0}, {@link
     * Surface#ROTATION_90}, {@link Surface#ROTATION_180}, or {@link Surface#ROTATION_270}.
     */
    public static int getDisplayRotation(Context context) {
        // The fallback for a missing window manager, a missing display or a failed lookup is the
        // keyTable[2]-derived value, which is also getAngleBucket's catch-all result.
        WindowManager windowManager = (WindowManager) context.getSystemService(decodeString(""));
        if (windowManager == null) return (int) keyTable[2] ^ 0x6edef419 ;
        Display display = null;
        // Context.getDisplay throws UnsupportedOperationException for contexts not tied to a
        // display. The exception is swallowed, display stays null, and the fallback rotation is
        // returned.
        try {
            // Context.getDisplay is used only when the context is an Activity and the SDK level is
            // at least a keyTable[3]-derived threshold. Other contexts fall back to the window
            // manager's default display.
            if (Build.VERSION.SDK_INT >= ( (int) keyTable[3] ^ 0x6f3aa31d ) && context instanceof Activity) {
                display = context.getDisplay();
            } else display = windowManager.getDefaultDisplay();
        } catch (UnsupportedOperationException e) {
            new StringBuilder(decodeString(""));
            e.getMessage();
        }
        return display != null ? display.getRotation() : (int) keyTable[2] ^ 0x6edef419 ;
    }

    public static int dpToPx(Context context, float dp) {
        // density is the scale from dp to pixels for this context's resources.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. For
        // example, dp 10 at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dp * scale + 0.5f);
    }

    // ── Device detection ────────────────────────────────────────────────────

    /**
     * Returns true if the device manufacturer or brand contains the given keyword.
     */
    public static boolean matchesManufacturerOrBrand(String keyword) {
        // Both fields are lowercased but keyword is not, so a keyword containing capitals only
        // matches if the lowercased text contains it as given.
        return Build.MANUFACTURER.toLowerCase().contains(keyword)
                || Build.BRAND.toLowerCase().contains(keyword);
    }

    // ── Rotation bucket ─────────────────────────────────────────────────────

    /**
     * Maps a raw rotation angle (0–359) to one of four cardinal buckets:
     * {@link android.view.Surface#ROTATION_0}, {@code _90}, {@code _180}, or {@code _270}.
     */
    public static int getAngleBucket(int rotation) {
        // The ranges are checked in order, with lower bounds inclusive and upper bounds exclusive.
        // The first range starts at a keyTable[4]-derived bound. Every angle outside the three
        // tested ranges gets the keyTable[2]-derived result, including angles of 315 or more,
        // negative values and values above 359. For example, 200 falls in the second range and
        // gets the keyTable[6]-derived result.
        if (rotation >= ((int) keyTable[4] ^ 0x2d5da28c) && rotation < 135) return (int) keyTable[5] ^ 0x1038853f ;
        if (rotation >= 135 && rotation < 225) return (int) keyTable[6] ^ 94632757 ;
        if (rotation >= 225 && rotation < 315) return (int) keyTable[1] ^ 0xdba2067 ;
        return (int) keyTable[2] ^ 0x6edef419 ;
    }

    /**
     * Rebuilds the insets for rotation buckets 1 and 3; any other bucket returns them unchanged.
     *
     * @param bucket one of the four rotation bucket constants
     */
    public static Insets rotateInsets(Insets ins, int bucket) {
        // Insets.of takes left, top, right and bottom in that order. For insets of left 10, top
        // 20, right 30 and bottom 40, bucket 1 gives 20, 30, 40, 10 and bucket 3 gives 40, 10, 20,
        // 30. Only the literals 1 and 3 are rebuilt, and ins is read in those two cases only; any
        // other bucket returns ins as it is.
        switch (bucket) {
            case 3 : // bottom, left, top, right
                return Insets.of(ins.bottom, ins.left, ins.top, ins.right);
            case 1 : // top, right, bottom, left
                return Insets.of(ins.top, ins.right, ins.bottom, ins.left);
            default:
                return ins;
        }
    }

}
