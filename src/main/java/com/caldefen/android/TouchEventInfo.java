/*
 * Copies the details of one pointer of a MotionEvent into fields: position, pressure, size, tool
 * type, source, button state, flags, device and a timestamp. toString renders them as labelled
 * text, and decode turns the escaped label literals into text using the xorKeys table filled in
 * the static block.
 */
package com.caldefen.android;

import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Record touch event info
 *
 */
final class TouchEventInfo {
    /**
     * pointerIndex must lie between 0 and getPointerCount() - 1 for motionEvent, or the
     * per-pointer getters throw.
     */
    public TouchEventInfo(int pointerIndex, MotionEvent motionEvent){
        this.pointerIndex=pointerIndex;
        this.pointerId=motionEvent.getPointerId(pointerIndex);
        // getAction() includes the pointer-index bits, so this compares the combined value. On a
        // match the event's own time is kept; for every other action the gesture's down time is
        // used.
        if(((int)xorKeys[0] ^ 0x48d75718)==motionEvent.getAction()){
            this.eventTime=motionEvent.getEventTime();
        }else{
            this.eventTime=motionEvent.getDownTime();
        }

        this.pressure=motionEvent.getPressure(pointerIndex);
        this.size=motionEvent.getSize(pointerIndex);


        this.source=motionEvent.getSource();

        // getDevice() returns null when the event's device id matches no known device; deviceName
        // is then null too.
        this.device=motionEvent.getDevice();

        if(device!=null){
            this.deviceName=device.getName();
        }else{
            this.deviceName=null;
        }

        this.buttonState=motionEvent.getButtonState();

        this.toolType=motionEvent.getToolType(pointerIndex);

        this.flags=motionEvent.getFlags();


        // The int cast truncates toward zero, so 123.7 becomes 123. getRawX and getRawY give
        // screen coordinates of the first pointer, not necessarily of pointerIndex.
        this.rawX=(int)motionEvent.getRawX();
        this.rawY=(int)motionEvent.getRawY();
    }
      private final int pointerIndex;
      private final int pointerId;
      final long eventTime;
      final float pressure;
      final float size;
      final int source;
      final InputDevice device;
      final String  deviceName;
      final int buttonState;
      final int toolType;
      final int flags;

      final int rawX;
      final int rawY;


    @Override
    public final String toString() {
        // Each label goes through decode before its value is appended, and the device is added
        // only when it is non-null; the closing character is built from xorKeys[1].
        StringBuilder b=new StringBuilder();
        b.append(decode("\u16f2\u16d0\u16cb\u16d6\u16d0\u16d1\u16f6\u16d1\u16cf\u16ca\u16cb\u16fb\u16da\u16c9\u16d6\u16dc\u16da\u16e4"))
                .append(decode("\u16cd\u16de\u16c8\u16e7\u1682"))
                .append(this.rawX).append(decode("\u1693\u169f\u16cd\u16de\u16c8\u16e6\u1682"))
                .append(this.rawY).append(decode("\u1693\u169f\u16cf\u16cd\u16da\u16cc\u16cc\u16ca\u16cd\u16da\u1682"))
                .append(this.pressure)
                .append(decode("\u1693\u169f\u16cf\u16d0\u16d6\u16d1\u16cb\u16ec\u16d6\u16c5\u16da\u1682"))
                .append(this.size)
                .append(decode("\u1693\u169f\u16cb\u16d0\u16d0\u16d3\u16eb\u16c6\u16cf\u16da\u1682"))
                .append(this.toolType)
                .append(decode("\u1693\u169f\u16cf\u16d0\u16d6\u16d1\u16cb\u16ec\u16d0\u16ca\u16cd\u16dc\u16da\u1682"))
                .append(this.source)
                .append(decode("\u1693\u169f\u16dd\u16ca\u16cb\u16cb\u16d0\u16d1\u16ec\u16cb\u16de\u16cb\u16da\u1682"))
                .append(this.buttonState)
                .append(decode("\u1693\u169f\u16da\u16c9\u16da\u16d1\u16cb\u16eb\u16d6\u16d2\u16da\u1682"))
                .append(this.eventTime)
                .append(decode("\u1693\u169f\u16cf\u16d0\u16d6\u16d1\u16cb\u16da\u16cd\u16f6\u16d1\u16db\u16da\u16c7\u1682"))
                .append(this.pointerIndex)
                .append(decode("\u1693\u169f\u16cf\u16d0\u16d6\u16d1\u16cb\u16da\u16cd\u16f6\u16db\u1682"))
                .append(this.pointerId);
        if(this.device!=null){
            b.append(decode("\u1693\u169f\u16db\u16da\u16c9\u16d6\u16dc\u16da\u1682"))
                    .append(this.device);
        }
        b.append((char)((int)xorKeys[1] ^ 0x3e2e6154));
        return b.toString();
    }
    private static long xorKeys[]=new long[5];
    static {
      xorKeys[0]=1222072081;
      xorKeys[1]=1043226889;
      xorKeys[2]=1911814444;
      xorKeys[3]=1161715066;
      xorKeys[4]=1411085322;
    }

    /**
     * Works like OrientationWatcher.decode but with its own constants: the start index comes from
     * xorKeys[2], and each char is mapped by a_2.c using values from xorKeys[3] and xorKeys[4].
     */
    public static String decode(String string) {
        StringBuilder sb = new StringBuilder();
        long step;
        int inverted;
        // step and inverted are assigned at the end of the body, before the update expression
        // reads them.
        for (int i = (int) xorKeys[2] ^ 0x71f3f92c; i < string.length(); i = i + ((int) step ^ 0x541b740b)
                + ((int) step ^ 0x541b740b) + (~((int) step ^ 0x541b740b) | inverted) + (((int) step ^ 0x541b740b) + i
                - (((int) step ^ 0x541b740b) + i + ((int) step ^ 0x541b740b) + (~((int) step ^ 0x541b740b) | inverted)))) {
            char a = string.charAt(i);
            long key1 = xorKeys[3];
            long key2 = xorKeys[4];
            int notA = ~a;
            sb.append((char) com.huawei.hms.aaid.utils.a_2.c(a + ((int) key1 ^ 0x453e4bc5)
                    + ((int) key2 ^ 0x541b740b), notA | ~((int) key1 ^ 0x453e4bc5), ((int) key1 ^ 0x453e4bc5) + a,
                    ((int) key1 ^ 0x453e4bc5) + a + ((int) key2 ^ 0x541b740b) + (~((int) key1 ^ 0x453e4bc5) | notA)));
            step = xorKeys[4];
            inverted = ~i;
        }
        return sb.toString();
    }
}
