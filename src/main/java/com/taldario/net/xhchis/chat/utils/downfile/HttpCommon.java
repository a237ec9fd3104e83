/*
 * Abstract Runnable base that holds shared network settings for subclasses: socket and reader
 * buffer sizes in bytes, several connection timeouts in milliseconds with per-network-type
 * variants, and a default UTF-8 encoding.
 */
package com.taldario.net.xhchis.chat.utils.downfile;

public abstract class HttpCommon implements Runnable {

	protected static final int SOCKET_BUFFER_SIZE = 2 * 1024;

	protected static final int BUFFERED_READER_SIZE = 8 * 1024;

	/**
	 * 网络连接超时时间
	 */
	public static final int TIMEOUT_SHORT = 10 * 1000;
	public static final int TIMEOUT = 30 * 1000;

	public static final int TIMEOUT_WIFI_4G = 8 * 1000;
	/**
	 * 根据网络状态设置的超时时间
	 */
	public static final int TIMEOUT_3G = 10 * 1000;

	public static final int TIMEOUT_2G = 30 * 1000;

	protected String mEncoding = "UTF-8";

}
