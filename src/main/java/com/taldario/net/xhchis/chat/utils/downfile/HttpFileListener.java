/*
 * Callback for saving a file; a failure also passes the exception.
 */
package com.taldario.net.xhchis.chat.utils.downfile;

import java.io.File;

public interface HttpFileListener {

	void onSaveSuccess(File file);
	
	void onSaveFailed(File file, Exception e);
}
