/*
 * Stand-in for com.lf.vfslib.net.VFSFileSystemManager of the maker's VFS library, which cannot be
 * had. Only the members the code calls; it hands on to Apache commons-vfs2.
 */
package com.lf.vfslib.net;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.VFS;

/**
 * Resolves file URIs through the commons-vfs2 standard manager.
 */
public class VFSFileSystemManager {

	/**
	 * Resolves a URI such as <code>file:/...</code> or
	 * <code>jar:file:/...!/...</code>.
	 * 
	 * @param uri
	 *            the URI
	 * @return the file object
	 * @throws FileSystemException
	 *             if the URI cannot be resolved
	 */
	public FileObject resolveFile(String uri) throws FileSystemException {
		return VFS.getManager().resolveFile(uri);
	}
}
