package com.caldefen.android.vtap;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Native results that mean the trusted time could not be had (the OTP and signature paths answer 41010 for them). */
final class ErrorCodeSet {
    static final Set<Integer> codes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(-30501, -30502, -30503)));

    private ErrorCodeSet() {
    }
}
