/*
 * Stand-in for com.lf.vfslib.net.VFSURI of the maker's VFS library, which cannot be had. Only the
 * members the code calls: it holds the URI text.
 */
package com.lf.vfslib.net;

/**
 * A URI of a virtual file.
 */
public class VFSURI {

	private final String uri;

	/**
	 * @param uri
	 *            the URI text, e.g. "dummy://test"
	 */
	public VFSURI(String uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		return uri;
	}
}
