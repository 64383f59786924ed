/*
 * Wraps another SSLSocketFactory and restricts every socket it creates to TLSv1.2. Each
 * createSocket overload forwards to the wrapped factory, casts the result to SSLSocket and sets
 * its enabled protocols, while the cipher-suite queries pass straight through. HttpClient installs
 * it on each connection it opens.
 */
package app.helper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * Builds the actual sockets; every overload calls it, so it must be non-null.
	 */
	SSLSocketFactory delegate;

	/**
	 * Declares NoSuchAlgorithmException because the sslContext field initializer runs during
	 * construction, right after super().
	 */
	public TlsSocketFactory(SSLSocketFactory delegate)
			throws NoSuchAlgorithmException {
		super();
		this.delegate = delegate;
	}

    private SSLContext sslContext = SSLContext.getInstance("TLS");

    private TrustManager trustManager = null;

	@Override
	public SSLSocket createSocket(Socket s, String host, int port,
								  boolean autoClose) throws IOException {
		SSLSocket ss = (SSLSocket)delegate.createSocket(s, host, port, autoClose);
        // With only TLSv1.2 enabled, a server that does not offer TLSv1.2 fails the handshake.
        ss.setEnabledProtocols(new String[]{"TLSv1.2"});
		return ss;
	}

	@Override
	public Socket createSocket() throws IOException {
		// The unconnected socket gets the same protocol limit before any connection is made.
		SSLSocket ss = (SSLSocket)delegate.createSocket();
		ss.setEnabledProtocols(new String[]{"TLSv1.2"});
		return ss;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException,
			UnknownHostException {
		SSLSocket ss = (SSLSocket)delegate.createSocket(host, port);
		ss.setEnabledProtocols(new String[]{"TLSv1.2"});
		return ss;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,int localPort) throws IOException,
			UnknownHostException {
		SSLSocket ss = (SSLSocket)delegate.createSocket(host, port, localHost, localPort);
		ss.setEnabledProtocols(new String[]{"TLSv1.2"});
		return ss;
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		SSLSocket ss = (SSLSocket)delegate.createSocket(host, port);
		ss.setEnabledProtocols(new String[]{"TLSv1.2"});
		return ss;
	}

	@Override
	public Socket createSocket(InetAddress address, int port,InetAddress localAddress, int localPort) throws IOException {
		SSLSocket ss = (SSLSocket)delegate.createSocket(address, port, localAddress, localPort);
		ss.setEnabledProtocols(new String[]{"TLSv1.2"});
		return ss;
	}

}
