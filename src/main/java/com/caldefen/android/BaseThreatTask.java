package com.caldefen.android;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * A threat scan over the installed packages: collectThreats gathers the threats, processThreats (the subclass's)
 * turns the entries that need it into threat details (the subclass's call runs the scan).
 */
public abstract class BaseThreatTask implements Callable<Object> {
    protected final ScanListener scanListener;
    protected final List<PackageInfo> packages;
    protected final ScanOptions options;
    protected final Context scanContext;

    protected BaseThreatTask(ScanListener scanListener, List<PackageInfo> packages, ScanOptions options) {
        this.scanListener = scanListener;
        this.packages = packages;
        this.options = options;
        this.scanContext = options != null ? options.context : null;
    }

    public abstract Set<BasicThreatInfo> collectThreats() throws Exception;

    public abstract List processThreats(ArrayList list);

    protected List scanEntries(List entries) {
        return processThreats(new ArrayList(entries));
    }
}
