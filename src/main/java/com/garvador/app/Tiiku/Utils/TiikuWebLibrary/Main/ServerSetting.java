/*
 * Lets one system property redirect every hard-coded server. url, host and port each read the
 * property on every call, so a change applies immediately; when it is unset or empty, each returns
 * its argument.
 */
package com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main;

import java.net.URI;

/**
 * 服务器地址设置：系统属性 tiiku.server（如 http://127.0.0.1:8080）设置后，代码中写明的每个服务器地址都改指向它
 * （只换 scheme://主机[:端口]，路径不变；主机名换成它的主机，端口换成它的端口）。未设置时用代码中的原地址。
 */
public class ServerSetting {
	public static final String PROPERTY = "tiiku.server";

	/**
	 * 把 url 的 scheme://主机[:端口] 换成设置的地址
	 */
	public static String url(String url) {
		URI server = server();
		// A url with no "://" is returned unchanged.
		if (server == null || url == null || url.indexOf("://") < 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server.getScheme() + "://" + server.getRawAuthority() + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * 主机名或 IP 换成设置的主机
	 */
	public static String host(String host) {
		URI server = server();
		return server == null ? host : server.getHost();
	}

	/**
	 * 端口（如 NTP 的 123）换成设置的端口
	 */
	public static int port(int port) {
		URI server = server();
		// A setting without a port keeps the port passed in.
		return server == null || server.getPort() < 0 ? port : server.getPort();
	}

	private static URI server() {
		String server = System.getProperty(PROPERTY);
		// An empty value counts as unset; a malformed one makes URI.create throw
		// IllegalArgumentException.
		return server == null || server.length() == 0 ? null : URI.create(server);
	}
}
