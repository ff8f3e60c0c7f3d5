/*
 * Builds the set of detected threats from a collection of threat records and reports it to the
 * current activity. collectThreats splits the records by whether their package name passes
 * StringUtils.matches: matching records go to the inherited scanEntries, the rest are only
 * converted and logged, and both results are merged into one HashSet. Conversion prefers
 * ThreatInfoResolver and falls back to copying record fields, and when checkInstalled is set
 * resolveThreats also swaps each threat for resolver details about its package. Failures at each
 * stage fall back to a plainer conversion instead of propagating, so a failed scan still yields a
 * result.
 */
package com.caldefen.android;

import android.content.pm.PackageInfo;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;
import com.caldefen.vos.vslogger.LogLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ThreatScanTask extends BaseThreatTask {

  private static final String EMPTY = "";

  /**
   * The loop start, step and per-character transform in decode all derive from these entries, so
   * they must stay exactly as set in the static block.
   */
  private static long[] xorKeys = new long[4];

  private final Collection<ThreatRecord2> records;
  /**
   * When true, resolveThreats asks ThreatInfoResolver for details on each package; when false,
   * converted threats are kept as they are.
   */
  private final boolean checkInstalled;

  static {
    xorKeys[0] = 340844935L;
    xorKeys[1] = 1307149248L;
    xorKeys[2] = 2118756856L;
    xorKeys[3] = 1897704624L;
  }

  /**
   * Constructs a new {@code ThreatScanTask}.
   * @param records the report entries
   * @param packages the list of installed package info
   * @param options the scan options
   * @param scanListener the scan listener
   * @param checkInstalled whether to resolve threat details for each package
   */
  public ThreatScanTask(Collection<ThreatRecord2> records,
    List<PackageInfo> packages, ScanOptions options, ScanListener scanListener,
    boolean checkInstalled) {
    super(scanListener, packages, options);
    this.records = records;
    this.checkInstalled = checkInstalled;
    new StringBuilder(decode(""));
    records.size();
    decode("");
    packages.size();
    decode("");
  }

  // Decodes an obfuscated string constant.
  public static String decode(String s) {
    StringBuilder builder = new StringBuilder();
    long key;
    int inverted;
    // The start index and the step added after each pass are computed from xorKeys; key and
    // inverted are assigned at the end of every pass, before the step expression reads them.
    for (int index = (int) ThreatScanTask.xorKeys[2] ^ 0x7e49a9f8; index < s.length(); index = index + ((int) key ^ 0x1450e186)
        + ((int) key ^ 0x1450e186) + (~((int) key ^ 0x1450e186) | inverted) + (((int) key ^ 0x1450e186) + index
        - (((int) key ^ 0x1450e186) + index + ((int) key ^ 0x1450e186) + (~((int) key ^ 0x1450e186) | inverted)))) {
      char charAt = s.charAt(index);
      long[] keys = ThreatScanTask.xorKeys;
      long key3 = keys[3];
      long key0 = keys[0];
      int notChar = ~charAt;
      // Each visited char is combined with keys 3 and 0 and passed to a_2.c, and the result,
      // narrowed to char, is appended in visiting order.
      builder.append((char) com.huawei.hms.aaid.utils.a_2.c(charAt + ((int) key3 ^ 0x711c57d0)
          + ((int) key0 ^ 0x1450e186), notChar | ~((int) key3 ^ 0x711c57d0), ((int) key3 ^ 0x711c57d0) + charAt,
          ((int) key3 ^ 0x711c57d0) + charAt + ((int) key0 ^ 0x1450e186) + (~((int) key3 ^ 0x711c57d0) | notChar)));
      key = ThreatScanTask.xorKeys[0];
      inverted = ~index;
    }
    return builder.toString();
  }

  private Set resolveThreats(ArrayList list) {
    new StringBuilder(decode(""));
    list.size();
    decode("");
    Set result = new HashSet();
    Iterator it = list.iterator();
    while (true) {
      if (!it.hasNext()) break;
      Object next = it.next();
      BasicThreatInfo bti = (BasicThreatInfo) next;
      String threatClass = bti.getThreatClass();
      // Threats whose class equals the decoded constant, or that ThreatReporter.isTrustedSource
      // accepts, are kept unchanged and skip resolution.
      if (decode("").equals(threatClass) || ThreatReporter.isTrustedSource(threatClass)) {
        result.add(bti);
        continue;
      }
      ThreatInfoHolder tih = null;
      if (this.checkInstalled) {
        try {
          String aPackage = bti.getThreatPackage();
          // The primary lookup runs first and resolveFallback only when it returns null; an
          // exception from either leaves tih null, so the converted threat is kept.
          ThreatInfoHolder primary =
            ThreatInfoResolver.resolve(this.scanContext, aPackage, bti.getThreatClass(),
              bti.getLastAppUpdateTime());
          if (primary != null) {
            new StringBuilder(decode(""));
            tih = primary;
          } else {
            ThreatInfoHolder b =
              ThreatInfoResolver.resolveFallback(this.scanContext, aPackage, bti.getThreatClass(),
                bti.getLastAppUpdateTime());
            if (b != null) {
              new StringBuilder(decode(""));
              tih = b;
            }
          }
        } catch (Exception e) {
          new StringBuilder(decode(""));
          bti.getThreatPackage();
        }
      }

      if (tih != null) {
        // Transfer details
        tih.threatInfo
          .setInstallSource(bti.getInstallSource());
        tih.threatInfo
          .setAccessibilityEnabled(bti.isAccessibilityEnabled());
        result.add(tih.threatInfo);
        continue;
      }
      new StringBuilder(decode(""));
      bti.getThreatPackage();
      result.add(bti);
      continue;
    }
    new StringBuilder(decode(""));
    result.size();
    return result;
  }

  /**
   * Null records are skipped; the rest are split by StringUtils.matches on the package name, and
   * an exception from that test sends the record to the non-matching list.
   */
  @Override
  public final Set<BasicThreatInfo> collectThreats() throws Exception {
    new StringBuilder(decode(""));
    decode("");
    this.records.size();
    Set<BasicThreatInfo> logentries;
    try {
      ArrayList list = new ArrayList();
      ArrayList list1 = new ArrayList();
      Iterator it = this.records.iterator();
      while (it.hasNext()) {
        ThreatRecord2 logentry = ((ThreatRecord2) it.next());
        if (logentry == null)
          continue;
        try {
          String str = logentry.packageName;
          if (StringUtils.matches(str)) {
            new StringBuilder(decode(""));
            list.add(logentry);
          } else {
            new StringBuilder(decode(""));
            list1.add(logentry);
          }
        } catch (Exception e) {
          list1.add(logentry);
        }
      }

      new StringBuilder(decode(""));
      list.size();
      decode("");
      list1.size();
      List processed = scanEntries((List) list);
      new StringBuilder(decode(""));
      Objects.toString(processed);
      // Both paths feed one HashSet, so a threat that comes out of both paths, equal by equals and
      // hashCode, appears once.
      Set<BasicThreatInfo> hashset = new HashSet(processed);
      logentries = hashset;
      logentries.addAll(logAndConvert(list1));
      new StringBuilder(decode(""));
      hashset.size();
    } catch (Exception e) {
      // Any failure while scanning drops the partial results and rebuilds the whole set from the
      // records by plain conversion.
      logentries = toThreatInfos(this.records);
    }
    // Only threats that ThreatNotifier.filterThreats keeps are broadcast; a failure here is
    // swallowed and the set is still returned.
    try {
      ThreatNotifier.broadcastThreats(
        ActivityTracker.getCurrent(),
        ThreatNotifier.filterThreats(this.records, logentries)
      );
    } catch (Exception e) {
      // Notification failures do not affect the result
    }
    return logentries;
  }

  /**
   * Callable entry point that returns the same set as collectThreats.
   */
  @Override
  public Object call() throws Exception {
    return collectThreats();
  }

  /**
   * Null entries and entries whose conversion throws are skipped, so the result can be smaller
   * than the input.
   */
  private static Set<BasicThreatInfo> toThreatInfos(Collection<ThreatRecord2> collection) {
    Set<BasicThreatInfo> threatInfos = new HashSet<BasicThreatInfo>();
    for (ThreatRecord2 entry : collection) {
      try {
        if (entry != null) {
          threatInfos.add(toThreatInfo(entry));
        }

      } catch (Exception e) {
      }
    }
    return threatInfos;
  }

  /**
   * Accepts BasicThreatInfo and ThreatRecord2 items: threat infos pass through as they are and
   * records are converted. One info line is logged before the loop (a different single line for an
   * empty list), then one line per item; any exception falls back to toThreatInfos over the same
   * list.
   */
  private static Collection logAndConvert(ArrayList list) {
    try {
      ArrayList alist = new ArrayList();
      if (!list.isEmpty()) {
        VosLogger.log(LogLevel.LOG_LEVEL_INFO, (short) 3,
            decode(""), decode(""), decode(""), decode(""),
            new Object[0]);
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
          Object next = iterator.next();
          BasicThreatInfo basicthreatinfo = next instanceof BasicThreatInfo ? (BasicThreatInfo) next
              : ThreatInfoResolver.toBasicThreatInfo((ThreatRecord2) next);
          alist.add(basicthreatinfo);
          VosLogger.log(LogLevel.LOG_LEVEL_INFO, (short) 3,
              decode(""), decode(""), decode(""),
              new StringBuilder(decode("")).append(basicthreatinfo.toString()).toString(),
              new Object[0]);
          basicthreatinfo.getThreatInfo();
          basicthreatinfo.getThreatName();
          ThreatRecord2.lookupKnown(basicthreatinfo.getThreatClass());
        }
      } else {
        VosLogger.log(LogLevel.LOG_LEVEL_INFO, (short) 3,
            decode(""), decode(""), decode(""), decode(""),
            new Object[0]);
      }
      return alist;
    } catch (Exception e) {
      return toThreatInfos(list);
    }
  }

  /**
   * Uses ThreatInfoResolver first; if it throws, builds a BasicThreatInfo directly from the
   * record's fields with a last-update time of 0.
   */
  private static BasicThreatInfo toThreatInfo(ThreatRecord2 entry) {
    try {
      return ThreatInfoResolver.toBasicThreatInfo(entry);
    } catch (Exception e) {
      new StringBuilder(decode(""));
      String packageName = entry.packageName;
      return new BasicThreatInfo(entry.type, entry.category,
          entry.signature, entry.packageName,
          entry.description, entry.isSystem, 0L);
    }
  }

  /**
   * Converts each record, lets resolveThreats enrich and deduplicate them through its set, then
   * logs them via logAndConvert, where they pass through unchanged because they are already
   * BasicThreatInfo.
   */
  @Override public final List processThreats(ArrayList list) {
    ArrayList converted = new ArrayList();
    for (Object logentry : list) {
      converted.add(toThreatInfo((ThreatRecord2) logentry));
    }
    ArrayList beforeProcess = new ArrayList(resolveThreats(converted));
    new StringBuilder(decode(""));
    beforeProcess.toString();
    return (List) logAndConvert(beforeProcess);
  }
}
