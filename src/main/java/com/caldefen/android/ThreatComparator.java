/*
 * Orders VGThreatResponse objects by delegating to one of two static comparisons. Mode 0 uses
 * ThreatResponseManager.compareResponses and any other mode uses ActivityRouter.compareResponses.
 * Both arguments are cast, so other element types throw ClassCastException.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.model.VGThreatResponse;

import java.util.Comparator;

public final class ThreatComparator implements Comparator{
        public final int mode;
        public ThreatComparator(int mode){
            this.mode=mode;
        }
        @Override
        public final int compare(Object o1,Object o2){
            switch (mode){
                case(0):return ThreatResponseManager.compareResponses((VGThreatResponse) o1,(VGThreatResponse) o2);
                default:return ActivityRouter.compareResponses((VGThreatResponse) o1,(VGThreatResponse) o2);
            }
        }
    }
