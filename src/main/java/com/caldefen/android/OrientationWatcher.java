/*
 * Watches device orientation for a MotionEventListener and resets that listener's background work
 * whenever the angle moves into a new bucket. The reset clears the pending task, shuts the current
 * executor down and installs a fresh single-thread executor. If anything in that path throws, the
 * owner still receives a new executor. A static decode helper turns escaped string literals into
 * text using the xorKeys table.
 */
package com.caldefen.android;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

 /**
     * backup listener to recreate thread only
     *
     */
    final class OrientationWatcher extends OrientationEventListener {
        /**
         * The listener whose angleBucket, pendingTask and executor fields this class reads and
         * replaces; it is dereferenced for every known angle.
         */
        private MotionEventListener owner;
        public OrientationWatcher(MotionEventListener owner,Context context, int rate) {
            super(context, rate);
            this.owner=owner;
        }

        @Override
        public final void onOrientationChanged(int angle) {
            try {
                // OrientationEventListener reports -1 when the angle cannot be determined, such as
                // when the device lies flat; such events leave the bucket unchanged.
                if (angle == -1) {
                    String tag = MotionEventListener.TAG;
                    return;
                }

                int nextAngel = DisplayHelper.getAngleBucket(angle);
                // Only a change of bucket triggers a reset, so small movements within one bucket
                // keep the current executor.
                if (nextAngel != owner.angleBucket) {
                    String tag = MotionEventListener.TAG;
                    new StringBuilder(decode("\u4f33\u4f0e\u4f15\u4f00\u4f15\u4f08\u4f0e\u4f0f\u4f41\u4f22\u4f09\u4f00\u4f0f\u4f06\u4f04\u4f05\u4f5b\u4f41"));

                    owner.angleBucket = nextAngel;

                    ExecutorService myExecutorService;
                    //recreate thread when orientation changes
                    owner.pendingTask.set(null);
                    owner.shutdownExecutor();
                    myExecutorService = Executors.newSingleThreadExecutor();
                    owner.executor.set(myExecutorService);
                }
            }catch(Exception e){
                // Installs a new executor without shutting down the old one, so a failure partway
                // through the reset still leaves the owner with a usable executor.
                owner.executor.set(Executors.newSingleThreadExecutor());
                String tag = MotionEventListener.TAG;
                new StringBuilder(decode("\u4f0e\u4f0f\u4f2e\u4f13\u4f08\u4f04\u4f0f\u4f15\u4f00\u4f15\u4f08\u4f0e\u4f0f\u4f22\u4f09\u4f00\u4f0f\u4f06\u4f04\u4f05\u4f5b\u4f41"));
                e.getMessage();
            }


        }
        private static long xorKeys[]=new long[3];
        static {
      xorKeys[0]=1685610607;
      xorKeys[1]=1568624357;
      xorKeys[2]=1124819843;
        }

    /**
     * Builds the result one character at a time. Each input char is passed, together with values
     * derived from xorKeys[1] and xorKeys[2], to a_2.c, and the result is cast back to char. The
     * start index comes from xorKeys[0], and each step comes from xorKeys[2] and the current
     * index.
     */
    public static String decode(String string) {
        StringBuilder sb = new StringBuilder();
        long step;
        int inverted;
        // step and inverted are assigned only at the end of the body, which runs before the update
        // expression reads them, as Java's definite-assignment rule requires.
        for (int i = (int) xorKeys[0] ^ 0x6478606f; i < string.length(); i = i + ((int) step ^ 0x430b6382)
                + ((int) step ^ 0x430b6382) + (~((int) step ^ 0x430b6382) | inverted) + (((int) step ^ 0x430b6382) + i
                - (((int) step ^ 0x430b6382) + i + ((int) step ^ 0x430b6382) + (~((int) step ^ 0x430b6382) | inverted)))) {
            char a = string.charAt(i);
            long key1 = xorKeys[1];
            long key2 = xorKeys[2];
            int notA = ~a;
            sb.append((char) com.huawei.hms.aaid.utils.a_2.c(a + ((int) key1 ^ 0x5d7f0184)
                    + ((int) key2 ^ 0x430b6382), notA | ~((int) key1 ^ 0x5d7f0184), ((int) key1 ^ 0x5d7f0184) + a,
                    ((int) key1 ^ 0x5d7f0184) + a + ((int) key2 ^ 0x430b6382) + (~((int) key1 ^ 0x5d7f0184) | notA)));
            step = xorKeys[2];
            inverted = ~i;
        }
        return sb.toString();
    }
}
