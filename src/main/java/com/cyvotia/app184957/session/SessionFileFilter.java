/*
 * Selects directory entries by name prefix for File.listFiles; directories carrying the prefix are
 * accepted too.
 */
package com.cyvotia.app184957.session;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files Session writes, whose names start with "session_".
 */
public class SessionFileFilter implements FileFilter {

	public boolean accept(File file) {
		return file.getName().startsWith("session_");
	}
}
