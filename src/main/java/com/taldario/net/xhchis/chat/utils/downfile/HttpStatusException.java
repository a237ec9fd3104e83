/*
 * Checked exception that only carries the detail message given to Exception.
 */
package com.taldario.net.xhchis.chat.utils.downfile;

public class HttpStatusException extends Exception{

	public HttpStatusException(String detailMessage) {
		super(detailMessage);
	}

}
