/*
 * Parses an XML config file and indexes each direct child of the root by the text of its
 * serviceRole child, so getElement can find a role's settings by name. A missing or unreadable
 * file is only logged, which leaves the index empty.
 */
package io.zennenex.util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 读取xml配置文件
 */
public class XmlRead {

	private static final Logger LOG = Logger.getLogger(XmlRead.class);
	
	private Map<String, Element> elements = new HashMap<String, Element>();

	public XmlRead(String path) {
		File file = new File(path);
		if (!file.exists()) {
			LOG.error("not found this xml file, load path is " + path);
		}
		
		Element root = null;
		try {
			SAXReader reader = new SAXReader();
			// 禁止加载外部实体
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException e) {
				LOG.warn("set xml reader feature error, message : " + e.getMessage());
			}
			Document document = reader.read(file);
			root = document.getRootElement();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		if (root == null) {
			LOG.error("read xml file error");
		} else {
			List<Element> children = root.elements();
			for (Element child : children) {
				// A later child with the same serviceRole replaces an earlier one.
				elements.put(child.elementText("serviceRole"), child);
			}
		}
	}
	
	/**
	 * Returns null for a name that no child declared.
	 */
	public Element getElement(String itemName) {
		return elements.get(itemName);
	}
}
