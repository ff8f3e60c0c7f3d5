package com.caldefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** A network probe yields its result only when the service's banner carries one of the patterns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProbeTaskTest {

    private static Object probe(String banner, String[] patterns) throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread serving = new Thread(() -> {
                try (Socket client = server.accept()) {
                    OutputStream out = client.getOutputStream();
                    out.write((banner + "\n").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            serving.start();
            Object result = new ProbeTask("127.0.0.1", 2000, server.getLocalPort(), "ssh", patterns,
                    new Probes.ProbeConfig(new String[0])).call();
            serving.join(2000);
            return result;
        }
    }

    @Test
    public void bannerDecidesTheResult() throws Exception {
        assertEquals("ssh", probe("SSH-2.0-OpenSSH_9.6", new String[]{"openssh"}));
        assertNull(probe("220 mail ready", new String[]{"openssh"}));
    }
}
