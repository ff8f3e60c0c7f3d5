/*
 * Finds one attribute in an AttributeSet by resource name rather than by position. It resolves a
 * target resource name from a fixed id derived from constants[0], then walks the set's attributes.
 * For each attribute it resolves the name resource and compares it with the target. It returns the
 * raw string value of the first match, or an empty string once the index reaches the attribute
 * count. The starting index comes from constants[1], and each step is computed from constants[2]
 * together with helper calls.
 */
package com.caldefen.android.secure.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import arithmetic.ArithmeticHelper;

public class Attributes {

    /**
     * This array is static and not final, so it is shared by every Attributes instance. Changing
     * any element changes the target id, the start index or the step for all lookups.
     */
    private static long[] constants = new long[3];

    /**
     * The attribute set is captured at construction and read on every getAttributeValue call.
     */
    private final AttributeSet attributeSet;

    /**
     * The context is used only to reach Resources for turning ids into names.
     */
    private final Context context;

    static {
        constants[0] = 1406400814L;
        constants[1] = 1744888838L;
        constants[2] = 484982477L;
    }

    public Attributes(Context context, AttributeSet attributeSet) {
        this.context = context;
        this.attributeSet = attributeSet;
    }

    public final String getAttributeValue(int i) {
        // Resources.getResourceName throws Resources.NotFoundException when the derived id does
        // not exist, and that exception leaves this method uncaught.
        String resourceName = this.context.getResources().getResourceName((int) constants[0] ^ 0x52d2f848);
        // The scan starts from this derived value rather than a literal, so changing constants[1]
        // moves the first attribute examined.
        int index = (int) constants[1] ^ 0x6800e406;
        while (true) {
            // Reaching or passing the attribute count ends the search and sets the -1 sentinel,
            // which is turned into an empty result below.
            if (index >= this.attributeSet.getAttributeCount()) {
                index = -1;
                break;
            }
            // getAttributeNameResource returns 0 for an attribute that has no resource id.
            int attributeNameResource = this.attributeSet.getAttributeNameResource(index);
            String resourceName2;
            // Id 0 is not passed to getResourceName, which would throw for it. Such attributes are
            // instead compared as an empty string and never match a resolved name.
            if (attributeNameResource != 0) {
                resourceName2 = this.context.getResources().getResourceName(attributeNameResource);
            } else {
                resourceName2 = "";
            }
            // On a match, the loop exits with index still pointing at the matching attribute, and
            // that index is used for the returned value.
            if (resourceName.equals(resourceName2)) {
                break;
            }
            // Next index, computed through obfuscated arithmetic
            long constant = constants[2];
            // The bitwise complement and the predecessor of the current index are fed as inputs
            // into every term of the step computation below.
            int inverted = ~index;
            int previous = index - 1;
            // This term and the ones after it use int arithmetic, which wraps silently on
            // overflow. Each one mixes the current index, its complement, its predecessor and
            // constants[2] masked by the same XOR.
            int balance = ((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted) + (((int) constant ^ 0x1ce83ecc) + index
                    - (((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted)))
                    - (((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted) + (((int) constant ^ 0x1ce83ecc) + index
                    - (((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted)))
                    + ((int) constant ^ 0x1ce83ecc) + (com.huawei.hms.aaid.utils.a_2.d(previous,
                    (int) constant ^ 0x1ce83ecc, inverted, previous,
                    ((int) constant ^ 0x1ce83ecc) + previous + inverted) | ~((int) constant ^ 0x1ce83ecc)))
                    + (((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted) + (((int) constant ^ 0x1ce83ecc) + index
                    - (((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted)))
                    + ((int) constant ^ 0x1ce83ecc) + (com.huawei.hms.aaid.utils.a_2.d(previous,
                    (int) constant ^ 0x1ce83ecc, inverted, previous,
                    ((int) constant ^ 0x1ce83ecc) + previous + inverted) | ~((int) constant ^ 0x1ce83ecc)));
            // Computed from the same inputs as balance, and added into sum on the next statement.
            int offset = ((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted) + (((int) constant ^ 0x1ce83ecc) + index
                    - (((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted)))
                    - (((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted) + (((int) constant ^ 0x1ce83ecc) + index
                    - (((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted)))
                    + ((int) constant ^ 0x1ce83ecc) + (com.huawei.hms.aaid.utils.a_2.d(previous,
                    (int) constant ^ 0x1ce83ecc, inverted, previous,
                    ((int) constant ^ 0x1ce83ecc) + previous + inverted) | ~((int) constant ^ 0x1ce83ecc)));
            int sum = ((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted) + (((int) constant ^ 0x1ce83ecc) + index
                    - (((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted)))
                    + ((int) constant ^ 0x1ce83ecc) + (com.huawei.hms.aaid.utils.a_2.d(previous,
                    (int) constant ^ 0x1ce83ecc, inverted, previous,
                    ((int) constant ^ 0x1ce83ecc) + previous + inverted) | ~((int) constant ^ 0x1ce83ecc))
                    + offset + ((int) constant ^ 0x1ce83ecc);
            // This helper result is passed as the last argument to the helper call inside delta.
            int carry = com.huawei.hms.aaid.utils.a_2.e(previous, (int) constant ^ 0x1ce83ecc, inverted, previous,
                    ((int) constant ^ 0x1ce83ecc) + previous + inverted,
                    ArithmeticHelper.combine(previous, (int) constant ^ 0x1ce83ecc, inverted,
                            ArithmeticHelper.mask(previous, (int) constant ^ 0x1ce83ecc, inverted, previous))
                    + ((int) constant ^ 0x1ce83ecc));
            // Combines the predecessor, the masked constant and the complement through the two
            // ArithmeticHelper calls. The result goes into the delta computation.
            int mixed = ArithmeticHelper.combine(previous, (int) constant ^ 0x1ce83ecc, inverted,
                    ArithmeticHelper.mask(previous, (int) constant ^ 0x1ce83ecc, inverted, previous));
            // delta is kept across the rest of the step and added to the final index assignment,
            // so reordering these statements changes the result.
            int delta = balance - (sum + (com.huawei.hms.aaid.utils.a_2.f(previous, (int) constant ^ 0x1ce83ecc,
                    inverted, previous, ((int) constant ^ 0x1ce83ecc) + previous + inverted,
                    ArithmeticHelper.combine(previous, (int) constant ^ 0x1ce83ecc, inverted,
                            ArithmeticHelper.mask(previous, (int) constant ^ 0x1ce83ecc, inverted, previous))
                    + ((int) constant ^ 0x1ce83ecc), mixed, carry) | ~((int) constant ^ 0x1ce83ecc)));
            // Repeats the offset computation for the second half of the step, working from the
            // same, unchanged index.
            int nextOffset = ((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted) + (((int) constant ^ 0x1ce83ecc) + index
                    - (((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted)))
                    - (((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted) + (((int) constant ^ 0x1ce83ecc) + index
                    - (((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted)))
                    + ((int) constant ^ 0x1ce83ecc) + (com.huawei.hms.aaid.utils.a_2.d(previous,
                    (int) constant ^ 0x1ce83ecc, inverted, previous,
                    ((int) constant ^ 0x1ce83ecc) + previous + inverted) | ~((int) constant ^ 0x1ce83ecc)));
            int nextSum = index + ((int) constant ^ 0x1ce83ecc) + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted) + (((int) constant ^ 0x1ce83ecc) + index
                    - (((int) constant ^ 0x1ce83ecc) + index + ((int) constant ^ 0x1ce83ecc)
                    + (~((int) constant ^ 0x1ce83ecc) | inverted)))
                    + ((int) constant ^ 0x1ce83ecc) + (com.huawei.hms.aaid.utils.a_2.d(previous,
                    (int) constant ^ 0x1ce83ecc, inverted, previous,
                    ((int) constant ^ 0x1ce83ecc) + previous + inverted) | ~((int) constant ^ 0x1ce83ecc))
                    + nextOffset + ((int) constant ^ 0x1ce83ecc);
            // Recomputed rather than reused from carry, and fed into the helper call in the final
            // index assignment.
            int nextCarry = com.huawei.hms.aaid.utils.a_2.e(previous, (int) constant ^ 0x1ce83ecc, inverted,
                    previous, ((int) constant ^ 0x1ce83ecc) + previous + inverted,
                    ArithmeticHelper.combine(previous, (int) constant ^ 0x1ce83ecc, inverted,
                            ArithmeticHelper.mask(previous, (int) constant ^ 0x1ce83ecc, inverted, previous))
                    + ((int) constant ^ 0x1ce83ecc));
            int nextMixed = ArithmeticHelper.combine(previous, (int) constant ^ 0x1ce83ecc, inverted,
                    ArithmeticHelper.mask(previous, (int) constant ^ 0x1ce83ecc, inverted, previous));
            // The new index is nextSum plus the helper term plus delta. Any change to these terms
            // changes which attributes are visited, and in what order.
            index = nextSum + (com.huawei.hms.aaid.utils.a_2.f(previous, (int) constant ^ 0x1ce83ecc, inverted,
                    previous, ((int) constant ^ 0x1ce83ecc) + previous + inverted,
                    ArithmeticHelper.combine(previous, (int) constant ^ 0x1ce83ecc, inverted,
                            ArithmeticHelper.mask(previous, (int) constant ^ 0x1ce83ecc, inverted, previous))
                    + ((int) constant ^ 0x1ce83ecc), nextMixed, nextCarry) | ~((int) constant ^ 0x1ce83ecc))
                    + delta;
        }
        // -1 is the only not-found value, and it maps to an empty string rather than null.
        if (index == -1) {
            return "";
        }
        // Returns the attribute's raw string value from the set as stored, with no resource
        // resolution.
        return this.attributeSet.getAttributeValue(index);
    }
}
