/*
 * Models one attachment point of a layout widget. link points it at a target anchor and adds it to
 * that target's dependents set, so the anchors form a graph with a forward target edge and a
 * backward dependents edge that reset undoes. isValidConnection decides which anchor type pairs
 * may be linked. collectDependents hands the owners of dependents to SolverRunner. The offset,
 * margin and solver-variable fields hold per-anchor values read during layout.
 */
package app.layout;

import enums.AnchorType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import measure.LayoutPass;
import measure.SolverRunner;

import solver.EquationVariable;

public final class LayoutAnchor {
    /**
     * Null when no anchor depends on this one; reset sets a target's set back to null once it
     * empties, so null and empty mean the same thing.
     */
    public HashSet dependents = null;
    public int margin;
    public int offset = 0;
    public final LayoutWidget owner;
    /**
     * Integer.MIN_VALUE marks that no resolved offset was given.
     */
    public int resolvedOffset = Integer.MIN_VALUE;
    /**
     * Paired with margin: getMargin returns 0 until setMargin has run.
     */
    public boolean resolved;
    public EquationVariable solverVariable;
    public LayoutAnchor target;
    public final int type;

    public LayoutAnchor(LayoutWidget constraintWidget, int type) {
        this.owner = constraintWidget;
        this.type = type;
    }

    /**
     * Passes false for the bypass flag, so validation applies, and passes the MIN_VALUE sentinel,
     * so no resolved offset is recorded.
     */
    public final void connect(LayoutAnchor constraintAnchor, int i) {
        link(constraintAnchor, i, Integer.MIN_VALUE, false);
    }

    /**
     * A null target resets the anchor and still returns true. Setting z skips isValidConnection,
     * and a rejected pair leaves every field unchanged.
     */
    public final boolean link(LayoutAnchor constraintAnchor, int i, int i2, boolean z) {
        if (constraintAnchor == null) {
            reset();
            return true;
        }
        if (!z && !isValidConnection(constraintAnchor)) {
            return false;
        }
        this.target = constraintAnchor;
        if (constraintAnchor.dependents == null) {
            constraintAnchor.dependents = new HashSet();
        }
        HashSet hashSet = this.target.dependents;
        if (hashSet != null) {
            hashSet.add(this);
        }
        this.offset = i;
        this.resolvedOffset = i2;
        return true;
    }

    /**
     * The dependents are visited in HashSet order, so the order in which their owners are added to
     * the list is unspecified.
     */
    public final void collectDependents(int i, LayoutPass layoutPass, ArrayList arrayList) {
        HashSet hashSet = this.dependents;
        if (hashSet != null) {
            Iterator it = hashSet.iterator();
            while (it.hasNext()) {
                SolverRunner.addDependents(((LayoutAnchor) it.next()).owner, i, arrayList, layoutPass);
            }
        }
    }

    public final int getMargin() {
        if (!this.resolved) {
            return 0;
        }
        return this.margin;
    }

    /**
     * Returns 0 when the owner's visibility is 8. It returns the resolved offset only when one is
     * set and the target owner's visibility is 8, and the plain offset otherwise. For example,
     * offset 16, resolvedOffset 4 and a target at visibility 8 give 4; with a visible target the
     * result is 16.
     */
    public final int getResolvedOffset() {
        if (this.owner.visibility == 8) {
            return 0;
        }
        int i = this.resolvedOffset;
        if (i != Integer.MIN_VALUE) {
            LayoutAnchor constraintAnchor = this.target;
            if (constraintAnchor != null && constraintAnchor.owner.visibility == 8) {
                return i;
            }
        }
        return this.offset;
    }

    /**
     * Maps type ordinals 1 to 4 to the owner's right, bottom, left and top anchors, and ordinals 0
     * and 5 to 8 to null.
     */
    public final LayoutAnchor getAnchor() {
        int i = this.type;
        switch (AnchorType.ordinal(i)) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 8:
                return null;
            case 1:
                return this.owner.rightAnchor;
            case 2:
                return this.owner.bottomAnchor;
            case 3:
                return this.owner.leftAnchor;
            case 4:
                return this.owner.topAnchor;
            default:
                throw new AssertionError(com.huawei.hms.aaid.utils.a_2.A(i));
        }
    }

    public final boolean hasConnectedDependents() {
        HashSet hashSet = this.dependents;
        if (hashSet == null) {
            return false;
        }
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            // getAnchor is called on each dependent, and the method answers true on the first one
            // whose mapped anchor is connected.
            if (((LayoutAnchor) it.next()).getAnchor().isConnected()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isConnected() {
        return this.target != null;
    }

    /**
     * Two anchors of the same type may link, except that type 6 also needs both owners to have a
     * baseline. For other pairs, the ordinal of this anchor's type picks the rule, which compares
     * it with the other anchor's raw type code; a LayoutBarrier owner widens the accepted set by
     * one code.
     */
    public final boolean isValidConnection(LayoutAnchor constraintAnchor) {
        int i = this.type;
        if (constraintAnchor == null) {
            return false;
        }
        int i2 = constraintAnchor.type;
        if (i2 == i) {
            return i != 6 || (constraintAnchor.owner.hasBaseline && this.owner.hasBaseline);
        }
        switch (AnchorType.ordinal(i)) {
            case 0:
            case 7:
            case 8:
                return false;
            case 1:
            case 3:
                boolean z = i2 == 2 || i2 == 4;
                LayoutWidget constraintWidget = constraintAnchor.owner;
                return constraintWidget instanceof LayoutBarrier ? z || i2 == 8 : z;
            case 2:
            case 4:
                boolean z2 = i2 == 3 || i2 == 5;
                LayoutWidget constraintWidget2 = constraintAnchor.owner;
                return constraintWidget2 instanceof LayoutBarrier ? z2 || i2 == 9 : z2;
            case 5:
                return (i2 == 2 || i2 == 4) ? false : true;
            case 6:
                return (i2 == 6 || i2 == 8 || i2 == 9) ? false : true;
            default:
                throw new AssertionError(com.huawei.hms.aaid.utils.a_2.A(i));
        }
    }

    /**
     * Detaches this anchor from its target's dependents and clears every field back to the values
     * a new anchor has.
     */
    public final void reset() {
        HashSet hashSet;
        LayoutAnchor constraintAnchor = this.target;
        if (constraintAnchor != null && (hashSet = constraintAnchor.dependents) != null) {
            hashSet.remove(this);
            if (this.target.dependents.size() == 0) {
                this.target.dependents = null;
            }
        }
        this.dependents = null;
        this.target = null;
        this.offset = 0;
        this.resolvedOffset = Integer.MIN_VALUE;
        this.resolved = false;
        this.margin = 0;
    }

    /**
     * Reuses the existing solver variable through reset and creates one only on first use.
     */
    public final void ensureSolverVariable() {
        EquationVariable solverVariable = this.solverVariable;
        if (solverVariable == null) {
            this.solverVariable = new EquationVariable(1);
        } else {
            solverVariable.reset();
        }
    }

    public final void setMargin(int i) {
        this.margin = i;
        this.resolved = true;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces the owner's debug name and the type name, separated by a colon.
        sb.append(this.owner.debugName);
        sb.append(":");
        int i = this.type;
        sb.append(com.huawei.hms.aaid.utils.a_2.A(i));
        return sb.toString();
    }
}
