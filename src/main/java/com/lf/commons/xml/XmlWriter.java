package com.lf.commons.xml;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Writes XML elements as text.
 */
public final class XmlWriter {

	private XmlWriter() {
	}

	/**
	 * @param element the element or null
	 * @param encoding the encoding the text is meant for
	 * @param format the format or null for an indented one
	 * @return the element as XML text, "null" for no element
	 */
	public static String toXmlString(Element element, String encoding, Format format) {
		if (element == null) {
			return "null";
		}
		Format f = (format != null ? format : Format.getPrettyFormat());
		return new XMLOutputter(f.setEncoding(encoding)).outputString(element);
	}
}
