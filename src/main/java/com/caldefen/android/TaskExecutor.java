/*
 * Runs SafeRunnable tasks on one shared fixed-size thread pool sized from the processor count. The
 * pool is built when the instance is created and rebuilt in execute if the field is null. Each
 * submission first checks heap usage, and when usage is high the task is not submitted and the
 * queue is purged instead. newThread builds standalone threads under the same memory check and
 * gives each one a ThreadCrashHandler. reportUncaught forwards a crash to ScanRequest along with
 * the current activity.
 */
package com.caldefen.android;

import com.huawei.hms.aaid.utils.a_2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class TaskExecutor {
   /**
    * Set in the static initializer to availableProcessors shifted left by a key-derived count,
    * which multiplies the core count by a power of two.
    */
   private static final int poolSize;
   ThreadPoolExecutor executor;
   private static TaskExecutor instance;
   /**
    * Filled in the static initializer, which runs before any method here, and read by mixString,
    * isMemoryAvailable and the pool size.
    */
   private static long[] keys = new long[5];

   private TaskExecutor() {
      this.initExecutor();
   }

   // Scrambles every character with a position-dependent key; the loop advances one character at a time.
   public static String mixString(final String string) {
      StringBuilder stringBuilder = new StringBuilder();
      long step;
      int inverted;
      // The update expression uses step and inverted. Both are assigned at the end of each pass,
      // so when the update runs they hold the key and the complemented current index.
      for (int index = (int) keys[2] ^ 0x66da76d9; index < string.length(); index = index + ((int) step ^ 0x6f4a620b)
            + ((int) step ^ 0x6f4a620b) + (~((int) step ^ 0x6f4a620b) | inverted) + (((int) step ^ 0x6f4a620b) + index
            - (((int) step ^ 0x6f4a620b) + index + ((int) step ^ 0x6f4a620b) + (~((int) step ^ 0x6f4a620b) | inverted)))) {
         char current = string.charAt(index);
         long offset = keys[3];
         long one = keys[1];
         int negated = ~current;
         // Passes the character and key-derived offsets to a_2.c, then XORs that result with the
         // index modulo a key-derived divisor.
         stringBuilder.append((char) (a_2.c(current + ((int) offset ^ 0x23ba5fd3)
               + ((int) one ^ 0x6f4a620b), ~((int) offset ^ 0x23ba5fd3) | negated, ((int) offset ^ 0x23ba5fd3) + current,
               ((int) offset ^ 0x23ba5fd3) + current + ((int) one ^ 0x6f4a620b) + (~((int) offset ^ 0x23ba5fd3) | negated))
               ^ index % ((int) keys[4] ^ 0x3ad0432b)));
         step = keys[1];
         inverted = ~index;
      }

      return stringBuilder.toString();
   }

   static {
      keys[0] = 859565309L;
      keys[1] = 1867145738L;
      keys[2] = 1725593305L;
      keys[3] = 599437477L;
      keys[4] = 986758356L;
      poolSize = Runtime.getRuntime().availableProcessors() << ((int) keys[1] ^ 0x6f4a620b);
   }

   public static void reportUncaught(final Thread thread, final Throwable throwable) {
      reportCrash(thread, throwable);
   }

   public static Thread newThread(final Runnable runnable) {
      return createThread(runnable);
   }

   private static Thread createThread(final Runnable runnable) {
      // Stays null when the memory check fails or when Thread construction throws, so callers of
      // newThread must handle a null thread.
      Object thread = null;
      if (!isMemoryAvailable()) {
         return (Thread)thread;
      }

      try {
         thread = new Thread(runnable);
         if (runnable instanceof SafeRunnable) {
            String name = ((SafeRunnable)runnable).name;
         }

         ((Thread)thread).setUncaughtExceptionHandler(new ThreadCrashHandler(0));
      } catch (OutOfMemoryError memoryError) {
      } catch (Throwable throwable) {
         throwable.getMessage();
      }

      return (Thread)thread;
   }

   private synchronized void initExecutor() {
      // The method is synchronized, so callers racing here build only one executor.
      if (this.executor != null) {
      } else{
         // Core and maximum size are both poolSize, with zero keep-alive and an unbounded queue.
         // The thread count therefore never exceeds poolSize, and extra tasks wait in the queue.
         this.executor = new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new PoolThreadFactory(0));
      }
   }

   // True while the used heap is at most 90% of the maximum heap.
   private static boolean isMemoryAvailable() {
      Runtime runtime = Runtime.getRuntime();
      // Both values are divided by the same key-derived unit, so only truncation affects the
      // ratio. For example, 180 used of 200 gives 90.0 and passes, while 181 gives 90.5 and fails.
      // A max of 0 yields NaN or Infinity, which selects the else branch.
      long heapSizeMB = (runtime.totalMemory() - runtime.freeMemory()) / (keys[0] ^ 0x332becfdL);
      long maxHeapSizeMB = runtime.maxMemory() / (keys[0] ^ 0x332becfdL);
      int flag;
      if (heapSizeMB * 100.0F / maxHeapSizeMB <= 90.0F) {
         flag = (int) keys[1] ^ 1867145739;
      } else {
         flag = (int) keys[2] ^ 1725593305;
      }
      mixString("");
      mixString("");
      return (flag & 1) != 0;
   }

   private static void reportCrash(final Thread thread, final Throwable throwable) {
      ScanRequest.handleCrash(ActivityTracker.current(), thread, throwable);
   }

   /**
    * The method is synchronized, so only one instance is ever created. Its constructor builds the
    * pool.
    */
   public static synchronized TaskExecutor getInstance() {
      if (instance == null) {
         instance = new TaskExecutor();
      }

      return instance;
   }

   public final void execute(final SafeRunnable safeRunnable) {
      try {
         // The executor field is package-visible and can be cleared, so it is rebuilt here before
         // use.
         if (executor == null) {
            this.initExecutor();
         }

         // Under memory pressure this task is neither run nor queued, and the caller gets no
         // signal. purge only drops cancelled tasks that are already queued.
         if (!isMemoryAvailable()) {
            this.executor.purge();
         } else {
            this.executor.execute(safeRunnable);
         }
      } catch (OutOfMemoryError error) {
         // An OutOfMemoryError during submission is caught here, so execute returns normally.
         error.getMessage();
      }
   }
}
