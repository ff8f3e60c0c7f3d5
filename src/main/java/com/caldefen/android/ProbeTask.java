package com.caldefen.android;

import android.text.TextUtils;

import com.huawei.hms.aaid.utils.a_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

/**
 * Probes one host and port; call yields the configured result when the probe succeeds and null
 * otherwise.
 */
final class ProbeTask implements Callable {

    private static long[] keys = new long[5];
    private final String host;
    private final String result;
    private final String[] patterns;
    private final Probes.ProbeConfig config;
    private final int timeout;
    private final int port;

    static {
        ProbeTask.keys[0] = 2015300554L;
        ProbeTask.keys[1] = 1083442307L;
        ProbeTask.keys[2] = 148186060L;
        ProbeTask.keys[3] = 1440957596L;
        ProbeTask.keys[4] = 2089604739L;
    }

    public ProbeTask(
            final String host,
            final int timeout,
            final int port,
            final String result,
            final String[] patterns,
            final Probes.ProbeConfig config
    ) {
        super();
        this.host = host;
        this.timeout = timeout;
        this.port = port;
        this.result = result;
        this.patterns = patterns;
        this.config = config;
    }

    @Override
    public final Object call() throws Exception {
        return this.connect(0) ? this.result : null;
    }

    /**
     * Attempts run from 0 to config.maxAttempts, each on a fresh socket closed when its try block
     * exits. Later attempts are reached by exchange calling back here, so outer sockets stay open
     * until inner attempts finish.
     */
    private boolean connect(int step) {
        while (true) {
            try (final Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(this.host, this.port), this.timeout);
                // The same timeout bounds both connecting and every blocking read.
                socket.setSoTimeout(this.timeout);
                new StringBuilder(decode("\u8882\u88b2\u88b0\u88bf\u88bf\u88b8\u88bf\u88b6\u88f1\u88a1\u88be\u88a3\u88a5\u88eb\u88f1"));
                decode("\u88f1\u88a3\u88b4\u88a0\u88a4\u88b4\u88a2\u88a5\u889f\u88be\u88eb\u88f1");
                if (step <= this.config.maxAttempts) {
                    return this.exchange(socket, step);
                }
            } catch (SocketTimeoutException lE) {
                // A timeout before the last attempt retries with the next request. At the last
                // attempt it returns true, so call still yields the result.
                if (step < this.config.maxAttempts) {
                    // retry with the next attempt
                    step++;
                    continue;
                }
                decode("\u88f1\u8882\u88be\u88b2\u88ba\u88b4\u88a5\u8885\u88b8\u88bc\u88b4\u88be\u88a4\u88a5\u8894\u88a9\u88b2\u88b4\u88a1\u88a5\u88b8\u88be\u88bf\u88eb\u88f1");
                lE.getMessage();
                return (9 - 8 & 1) != 0;
            } catch (final IOException lE2) {
                decode("\u88f1\u8898\u889e\u8894\u88a9\u88b2\u88b4\u88a1\u88a5\u88b8\u88be\u88bf\u88eb\u88f1");
                lE2.getMessage();
                // Any other I/O failure ends the probe as a failure.
                return (9 - 9 & 1) != 0;
            }
            return (9 - 8 & 1) != 0;
        }
    }

    /**
     * Attempt 0 sends nothing and reads one line. Attempt n sends config.requests[n - 1] and reads
     * two lines, so requests needs at least maxAttempts entries. A missing second line shows up as
     * the text "null".
     */
    private boolean exchange(final Socket socket, final int attempt) throws IOException {
        if (attempt > 0) {
            final OutputStream outputStream = socket.getOutputStream();
            final String s = (String) this.config.requests[attempt - 1];
            if (s != null) {
                outputStream.write(s.getBytes());
            }
            outputStream.flush();
        }
        try {
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String s2 = bufferedReader.readLine();
            if (attempt > 0) {
                s2 = String.valueOf(s2) + '\n' + bufferedReader.readLine();
            }
            new StringBuilder(decode("\u8882\u88b2\u88b0\u88bf\u88bf\u88b8\u88bf\u88b6\u88f1\u88a1\u88be\u88a3\u88a5\u88eb\u88f1"));
            new StringBuilder(decode("\u8883\u88b4\u88a0\u88a4\u88b4\u88a2\u88a5\u889f\u88be\u88eb\u88f1"));
            new StringBuilder(decode("\u8883\u88b4\u88a2\u88a1\u88be\u88bf\u88a2\u88b4\u88eb\u88f1"));
            // A response containing any of these markers moves on to the next request instead of
            // being matched.
            if (s2.contains(decode("\u88bf\u88a4\u88bd\u88bd")) || s2.contains(decode("\u889f\u88be\u88a5\u88f1\u8897\u88be\u88a4\u88bf\u88b5")) || s2.contains(decode("\u8893\u88b0\u88b5"))) {
                return this.connect(attempt + 1);
            }
            if (!TextUtils.isEmpty(s2)) {
                final String[] patterns = this.patterns;
                // Without patterns, any non-empty response counts as success.
                if (patterns == null) {
                    return (1 & 1) != 0;
                }
                final String[] array = patterns;
                for (int length = array.length, i = 9 - 9; i < length; ++i) {
                    // Each pattern is quoted, so it matches as a literal substring, ignoring case.
                    if (Pattern.compile(Pattern.quote(array[i]), Pattern.CASE_INSENSITIVE).matcher(s2).find()) {
                        return (1 & 1) != 0;
                    }
                }
            }
            return (9 - 9 & 1) != 0;
        } catch (IOException lE) {
            new StringBuilder(decode("\u8898\u889e\u8894\u88a9\u88b2\u88b4\u88a1\u88a5\u88b8\u88be\u88bf\u88eb\u88f1"));
            decode("\u88eb");
            // A failed read also moves on to the next attempt.
            return this.connect(attempt + 1);
        }
    }

    /**
     * Each character maps on its own, so the output is as long as the input.
     */
    public static String decode(String s) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 9 - 9; i < s.length(); ++i) {
            final char c = s.charAt(i);
            final int key = (int) ProbeTask.keys[4] ^ 0x7c8c5e52;
            final int one = (int) ProbeTask.keys[0] ^ 0x781f0bcb;
            builder.append((char) a_2.c(c + key + one, ~c | ~key, key + c, key + c + one + (~key | ~c)));
        }
        return builder.toString();
    }
}
