package com.lf.commons.document.dtd;

import com.lf.commons.core.CommonsCore;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * An XML document that is checked against a DTD. It is armed once a document has been loaded,
 * is valid against the DTD and has the expected root element. Elements are found by absolute
 * paths such as /root/child/grandchild.
 */
public class DtdDocument {

	private final URL dtdUrl;
	private final String rootElementName;
	private Document document = null;

	/**
	 * @param dtdUrl the DTD, which every external DTD the document names resolves to
	 * @param rootElementName the name of the root element
	 */
	protected DtdDocument(URL dtdUrl, String rootElementName) {
		this.dtdUrl = dtdUrl;
		this.rootElementName = rootElementName;
	}

	/**
	 * Loads and validates the document. The document must name a DTD in its DOCTYPE; it is
	 * read from the DTD given to the constructor.
	 * 
	 * @param in the XML
	 * @return true, if the document is valid and armed
	 */
	public synchronized boolean load(InputStream in) {
		document = null;
		try {
			SAXBuilder builder = new SAXBuilder(true);
			builder.setEntityResolver((publicId, systemId) -> new InputSource(dtdUrl.openStream()));
			Document doc = builder.build(in);
			if (doc.getRootElement().getName().equals(rootElementName)) {
				document = doc;
			}
		} catch (Exception e) {
			CommonsCore.logStackTrace(e);
		}
		return document != null;
	}

	/**
	 * @return true, if a valid document is loaded
	 */
	public boolean isArmed() {
		return document != null;
	}

	/**
	 * @param path the absolute path, e.g. /root/child
	 * @return the trimmed text of the first element at the path or null
	 */
	public String getElementValue(String path) {
		List<Element> elements = getElements(path);
		return elements.isEmpty() ? null : elements.get(0).getTextTrim();
	}

	/**
	 * @param path the absolute path, e.g. /root/child
	 * @return all elements at the path in document order (empty if there are none)
	 */
	@SuppressWarnings("unchecked")
	public List<Element> getElements(String path) {
		List<Element> elements = new ArrayList<>();
		String[] names = path.substring(1).split("/");
		if (document == null || !document.getRootElement().getName().equals(names[0])) {
			return elements;
		}
		elements.add(document.getRootElement());
		for (int i = 1; i < names.length; i++) {
			List<Element> children = new ArrayList<>();
			for (Element element : elements) {
				children.addAll(element.getChildren(names[i]));
			}
			elements = children;
		}
		return elements;
	}
}
