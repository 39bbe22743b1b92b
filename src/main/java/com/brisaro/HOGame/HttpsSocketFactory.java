/*
 * Supplies TLS sockets for the https scheme. connectSocket opens a connection using the timeouts
 * from the client's parameters, and the layered createSocket wraps TLS around a socket that is
 * already connected.
 */
package com.brisaro.HOGame;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The "https" scheme of HttpRequestManager's client, on the platform's default SSL sockets.
 */
@SuppressWarnings("deprecation")
class HttpsSocketFactory implements LayeredSocketFactory {

	/**
	 * Read once per instance, so a later change to the platform default does not reach an existing
	 * instance.
	 */
	private final SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();

	@Override
	public Socket createSocket() throws IOException {
		return factory.createSocket();
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		Socket socket = (sock != null) ? sock : createSocket();
		// Binds only when a local address or port is asked for; a negative port becomes 0, which
		// means any free port.
		if (localAddress != null || localPort > 0) {
			socket.bind(new InetSocketAddress(localAddress, localPort < 0 ? 0 : localPort));
		}
		// A connect timeout of 0 waits without limit. The read timeout is set only after the
		// connection is made.
		socket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
		socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		return socket;
	}

	@Override
	public boolean isSecure(Socket sock) {
		return true;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return factory.createSocket(socket, host, port, autoClose);
	}
}
