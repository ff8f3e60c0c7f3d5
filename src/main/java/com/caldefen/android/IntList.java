/*
 * Package-private holder for a mutable list of boxed integers.
 */
package com.caldefen.android;

import java.util.ArrayList;

final class IntList {
        final ArrayList<Integer> values = new ArrayList<>();

        public IntList() {}
    }
