/*
 * An SSLSocketFactory whose createSocket overloads each build a fresh SSLContext with a trust
 * manager made for the target host. If that step throws KeyManagementException or
 * NoSuchAlgorithmException, they fall back to the context built in the constructor. Every
 * SSLContext takes its protocol name from decodeString, and every returned socket passes through
 * checkProtocols. Key managers are held in a static field, so the two-argument constructor sets
 * them for all instances and for every later per-host context.
 */
package com.caldefen.android.secure.net;

import com.huawei.hms.aaid.utils.a_2;
import com.caldefen.android.TrustManagerProvider;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Arrays;
import java.util.Objects;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SecureSSLSocketFactory extends SSLSocketFactory {

	/**
	 * Built once per instance and used only as the fallback when a per-host context cannot be
	 * made.
	 */
	private final SSLContext sslContext;

	/**
	 * The socket factory of sslContext, used only to answer cipher-suite queries.
	 */
	private final SSLSocketFactory delegateFactory;

	/**
	 * Shared by all instances; it stays null until the two-argument constructor runs, so per-host
	 * contexts made before that are initialised without key managers.
	 */
	private static KeyManager[] keyManagers = null;

	private static long[] xorKeys = new long[6];

	static {
		xorKeys[0] = 1121839375L;
		xorKeys[1] = 341863721L;
		xorKeys[2] = 1044640757L;
		xorKeys[3] = 419656127L;
		xorKeys[4] = 1382400587L;
		xorKeys[5] = 1100027599L;
	}

	/**
	 * Uses a trust manager from TrustManagerProvider without a host, and no key managers, for the
	 * fallback context.
	 */
	public SecureSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		String sslContextStr = "";
		String sslContextStrOutput = decodeString(sslContextStr);
		this.sslContext = SSLContext.getInstance(sslContextStrOutput);
		sslContext.init(null, new TrustManager[] { TrustManagerProvider.createTrustManager() }, null);
		this.delegateFactory = sslContext.getSocketFactory();
	}
	
	/**
	 * Produces one output character for each input character from the start index on. Each output
	 * depends on that character and a key that advances once per character. The starting key, the
	 * start index and the shift amounts all come from XORing entries of xorKeys with constants.
	 */
	public static String decodeString(String secureString){
		int key = (int) xorKeys[2] ^ 0x3e43a6e0;
		StringBuilder secureStringOutput = new StringBuilder();
		for (int index = (int) xorKeys[1] ^ 0x14606d29; index < secureString.length(); index += 1) {
			// advance the 16-bit shift register that produces the key
			int feedback = key >> ((int) xorKeys[1] ^ 0x14606d29) ^ key >> ((int) xorKeys[3] ^ 0x190371bd)
					^ key >> ((int) xorKeys[4] ^ 0x5265c248) ^ key >> 5;
			// The char cast keeps the register within 16 bits, so key stays between 0 and 65535 on
			// every step.
			key = (char) (key >> ((int) xorKeys[0] ^ 0x42dde90e)
					| (char) (feedback & ((int) xorKeys[0] ^ 0x42dde90e)) << ((int) xorKeys[5] ^ 0x419116c0));
			
			char secureStringChar = secureString.charAt(index);
			// Both sum and mask depend on the current character and key, and the char cast at the
			// append truncates the combined result to 16 bits.
			int sum = secureStringChar + key;
			int mask = ~secureStringChar | ~key;
			
			secureStringOutput.append((char) a_2.d(sum, (int) xorKeys[0] ^ 0x42dde90e, mask, sum,
					((int) xorKeys[0] ^ 0x42dde90e) + sum + mask));
		}		
		return secureStringOutput.toString();
	}

	/**
	 * Layers TLS over an already connected socket with a new context per call, using the static
	 * key managers and a trust manager built for this host. autoClose decides whether closing the
	 * TLS socket also closes the underlying one.
	 */
	private static Socket createPinnedSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, NoSuchAlgorithmException, KeyManagementException {		
	
			String sslContextStr = "";
			String sslContextStrOutput = decodeString(sslContextStr);
			SSLContext sslContext = SSLContext.getInstance((sslContextStrOutput));
			sslContext.init(keyManagers,
					new TrustManager[] { TrustManagerProvider.createTrustManager(host) },
					null);
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		
	}


	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			new StringBuilder(decodeString(""));
		try {
			// Either checked exception from the per-host path falls back to the constructor's
			// context, which lacks the host-specific trust manager, while an IOException
			// propagates to the caller.
			return checkProtocols(createPinnedSocket(socket, host, port, autoClose));
		} catch (KeyManagementException e) {
			return checkProtocols(sslContext.getSocketFactory().createSocket(socket, host, port, autoClose));
		} catch (NoSuchAlgorithmException e) {
			return checkProtocols(sslContext.getSocketFactory().createSocket(socket, host, port, autoClose));
		} 

	}

	/**
	 * Cipher suites are reported from the constructor's context, not from the per-host contexts
	 * sockets are actually made with.
	 */
	@Override
	public String[] getDefaultCipherSuites() {
		return delegateFactory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegateFactory.getSupportedCipherSuites();
	}

	/**
	 * Reads the enabled protocols of the given socket if it is an SSLSocket.
	 * 
	 * @param result the socket to inspect
	 * @return the socket, unchanged
	 */
	private static Socket checkProtocols(Socket result) {
		if (result instanceof SSLSocket) {

			try {
				String[] enabledProtocols = ((SSLSocket) result).getEnabledProtocols();
				new StringBuilder(decodeString(""));
				Arrays.toString(enabledProtocols);
				
			} catch (IllegalArgumentException iae) {
				new StringBuilder(decodeString(""));
				iae.getMessage();
			}

		}

		return result;
	}

	/**
	 * Same per-host context setup, but it opens a new connection to the host and port instead of
	 * wrapping a socket.
	 */
	private static Socket createPinnedSocket(String host, int port)
			throws IOException, NoSuchAlgorithmException, KeyManagementException {
		
			String sslContextStr = "";
			String sslContextStrOutput = decodeString(sslContextStr);
			SSLContext sslContext = SSLContext.getInstance(sslContextStrOutput);
			sslContext.init(keyManagers,
					new TrustManager[] { TrustManagerProvider.createTrustManager(host) }, null);
			return sslContext.getSocketFactory().createSocket(host, port);
		
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
			new StringBuilder(decodeString(""));
		try {
			return checkProtocols(createPinnedSocket(host, port));
		} catch (KeyManagementException e) {
			return checkProtocols(sslContext.getSocketFactory().createSocket(host, port));
		} catch (NoSuchAlgorithmException e) {
			return checkProtocols(sslContext.getSocketFactory().createSocket(host, port));
		}

	}

	/**
	 * Assigning the static field here changes the key managers for later per-host contexts of
	 * every instance, including ones made with the no-argument constructor. Unlike that
	 * constructor, the caller also supplies the trust managers for the fallback context.
	 */
	public SecureSSLSocketFactory(KeyManager[] keyManagers, TrustManager[] trustManagers) throws NoSuchAlgorithmException, KeyManagementException {
		SecureSSLSocketFactory.keyManagers = keyManagers;

			String sslContextStr = "";
			String sslContextStrOutput = decodeString(sslContextStr);
			sslContext = SSLContext.getInstance(sslContextStrOutput);
		
		sslContext.init(keyManagers, trustManagers, null);
		delegateFactory = sslContext.getSocketFactory();
	}

	/**
	 * Same per-host setup, also binding the local address and port.
	 */
	private static Socket createPinnedSocket(String host, int port, InetAddress localHost, int localPort)
			throws IOException, NoSuchAlgorithmException, KeyManagementException {
		
			String sslContextStr = "";
			String sslContextStrOutput = decodeString(sslContextStr);
			SSLContext sslContext = SSLContext.getInstance(sslContextStrOutput);
			sslContext.init(keyManagers,
					new TrustManager[] { TrustManagerProvider.createTrustManager(host) }, null);
			return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
		
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
			new StringBuilder(decodeString(""));
		try {
			return checkProtocols(createPinnedSocket(host, port, localHost, localPort));
		} catch (KeyManagementException e) {
			return checkProtocols(sslContext.getSocketFactory().createSocket(host, port, localHost, localPort));
		} catch (NoSuchAlgorithmException e) {
			return checkProtocols(sslContext.getSocketFactory().createSocket(host, port, localHost, localPort));
		} 

	}

	/**
	 * The trust manager is keyed by host.getHostName(), which may do a reverse lookup when the
	 * address was created without a name.
	 */
	private static Socket createPinnedSocket(InetAddress host, int port)
			throws IOException, NoSuchAlgorithmException, KeyManagementException {
		
			String sslContextStr = "";
			String sslContextStrOutput = decodeString(sslContextStr);
			SSLContext sslContext = SSLContext.getInstance(sslContextStrOutput);
			sslContext.init(keyManagers,
					new TrustManager[] { TrustManagerProvider.createTrustManager(host.getHostName()) }, null);
			return sslContext.getSocketFactory().createSocket(host, port);
		
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
			new StringBuilder(decodeString(""));
			Objects.toString(host);
		try {
			return checkProtocols(createPinnedSocket(host, port));
		} catch (KeyManagementException e) {
			return checkProtocols(sslContext.getSocketFactory().createSocket(host, port));
		} catch (NoSuchAlgorithmException e) {
			return checkProtocols(sslContext.getSocketFactory().createSocket(host, port));
		}

	}

	@Override
	public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
			new StringBuilder(decodeString(""));
			host.getHostName();
		try {
			return checkProtocols(createPinnedSocket(host, port, localHost, localPort));
		} catch (KeyManagementException e) {
			return checkProtocols(sslContext.getSocketFactory().createSocket(host, port, localHost, localPort));
		} catch (NoSuchAlgorithmException e) {
			return checkProtocols(sslContext.getSocketFactory().createSocket(host, port, localHost, localPort));
		} 

	}

	/**
	 * Same as the InetAddress overload above, additionally binding the local address and port.
	 */
	private static Socket createPinnedSocket(InetAddress host, int port, InetAddress localHost, int localPort)
			throws IOException, NoSuchAlgorithmException, KeyManagementException {
		
			String sslContextStr = "";
			String sslContextStrOutput = decodeString(sslContextStr);
			SSLContext sslContext = SSLContext.getInstance(sslContextStrOutput);
			sslContext.init(keyManagers,
					new TrustManager[] { TrustManagerProvider.createTrustManager(host.getHostName()) }, null);
			return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
		
	}

}
