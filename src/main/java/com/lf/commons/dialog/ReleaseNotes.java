package com.lf.commons.dialog;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * The component's release notes, read from release_notes.xml.
 */
public class ReleaseNotes {

	private Document document;

	/**
	 * Reads the release notes.
	 * 
	 * @param in
	 *            the XML stream
	 * @throws IOException
	 *             if reading fails
	 * @throws JDOMException
	 *             if the XML is not valid
	 */
	public void read(InputStream in) throws IOException, JDOMException {
		document = new SAXBuilder().build(in);
	}

	/**
	 * @return the release notes document, null before reading
	 */
	public Document getDocument() {
		return document;
	}
}
