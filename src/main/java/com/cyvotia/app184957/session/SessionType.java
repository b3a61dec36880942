/*
 * Session kinds; the transport sends DOWNLOAD to its new-user URL and every other kind to its
 * session URL.
 */
package com.cyvotia.app184957.session;

public enum SessionType {
	DOWNLOAD,
	OPEN;
}
