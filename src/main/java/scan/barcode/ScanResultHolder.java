package scan.barcode;

import scan.barcode.t_2;

public final class ScanResultHolder {

    public t_2 format;
    public t9.m_2 result;

    /**
     * Throws NullPointerException while result is unset.
     */
    @Override
    public String toString() { return result.a; }
}
