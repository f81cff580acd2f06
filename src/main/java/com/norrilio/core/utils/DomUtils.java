/*
 * Stores and reads two small XML settings files in the process's working directory: store.xml
 * holds a store id, and printlnInfo.xml holds the print width choice and several print flags. Each
 * setter builds a DOM tree with the shared builder and writes it through an indented Transformer.
 * Each getter parses its file back into a string. When parsing or lookup fails, a getter returns a
 * fixed default or the caller's value, so a getter called before its setter has written the file
 * gets that default. The builder is created once in the static initializer, and two of the getters
 * replace it.
 */
package com.norrilio.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomUtils {
    /**
     * Shared parser. If the static initializer fails, it stays null, and the getters that use it
     * without replacing it fall into their catch blocks and return their defaults.
     */
    private static DocumentBuilder builder; // Document构造器
    static { // 静态代码块
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); // 创建Document构造器工厂实例
            builder = factory.newDocumentBuilder(); // 创建Document对象的构造器实例
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    /*
     * 生成xml文件
     */
    public static void setDomStoreXML(String storeId) {
	// Writes store.xml with a single storeId root whose name attribute holds the given id,
	// replacing any earlier file; getDomStoreIdXML reads that attribute back. Failures are only
	// printed.
	try {
	    Document document = builder.newDocument();
	    Element storeIdElement = document.createElement("storeId"); // 创建根元素
	    storeIdElement.setAttribute("name", storeId);
	    document.appendChild(storeIdElement);
	    TransformerFactory tf = TransformerFactory.newInstance(); // 创建将DOMSource转换为XML的转换类实例
	    Transformer transformer = tf.newTransformer();
	    // Marks the document standalone so the XML declaration carries standalone="yes".
	    document.setXmlStandalone(true);
	    DOMSource source = new DOMSource(document); // 创建DOMSource实例，将数据转化为XML格式
	    transformer.setOutputProperty(OutputKeys.ENCODING, "gb2312"); // 设置文档的编码格式为GB2312
	    transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "");
	    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	    // Transformer output property that indents each nesting level by four spaces.
	    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
	    // An empty File resolves to the working directory, so the file's location depends on where
	    // the process was started.
	    PrintWriter pw = new PrintWriter(new FileOutputStream(new File("").getCanonicalPath() + "/store.xml"));
	    StreamResult result = new StreamResult(pw);
	    transformer.transform(source, result);
	    pw.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /*
     * 获取StoreId信息
     */
    public static String getDomStoreIdXML(String storeId) {
	// Falls back to the argument: if store.xml is missing, unreadable or has no storeId element,
	// the exception is caught and the caller's value is returned unchanged.
	String name = storeId;
	try {
	    Document document = builder.parse(new File("").getCanonicalPath() + "/store.xml");
	    NodeList storeIdList = document.getElementsByTagName("storeId"); // 获取节点
	    Node storeIdNode = storeIdList.item(0); // 获取storeId项下的节点
	    NamedNodeMap attributes = storeIdNode.getAttributes(); // 获取名称
	    // Takes the first attribute of the first storeId element. In a file written by
	    // setDomStoreXML that is name, since it is the only attribute.
	    Node node = attributes.item(0); // 获取内容
	    name = node.getNodeValue();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return name;
    }

    /*
     * 生成xml文件
     */
    public static void setDomXML() {
	// Rebuilds printlnInfo.xml from fixed values: three width choices (w48, xh, w32) with their
	// size attributes, plus flag elements read by the getters below. Only the root name attribute
	// varies.
	try {
	    Document document = builder.newDocument();
	    Element root = document.createElement("println"); // 创建根元素
	    Element w48 = document.createElement("w48"); // 创建子元素
	    Element xh = document.createElement("xh");
	    Element w32 = document.createElement("w32");
	    w48.setAttribute("size", "48");
	    xh.setAttribute("size", "48");
	    w32.setAttribute("size", "32");
	    // The root name selects which width child getDomXML reads: w48 for English, w32 for every
	    // other language.
	    if ("en".equals(Utils.getLanguage()))
		root.setAttribute("name", "w48");
	    else
		root.setAttribute("name", "w32");
	    root.appendChild(w48);
	    root.appendChild(xh);
	    root.appendChild(w32);
	    // 是否单打子菜
	    Element childMenuElement = document.createElement("isPrintChildMenu");
	    // Read as flag by getIsPrintType and getPrintInfo; written as 1 here.
	    childMenuElement.setAttribute("flag", "1");
	    root.appendChild(childMenuElement);
	    // 打印综合日报
	    Element comprehensiveDailyElement = document.createElement("isPrintComprehensiveDaily");
	    // This element keeps its value in name, not flag, which is why getPrintInfo reads a
	    // different attribute for it.
	    comprehensiveDailyElement.setAttribute("name", "0"); // 0 为不打印
	    root.appendChild(comprehensiveDailyElement);
	    // 是否是嘉博定制
	    Element jiaboElement = document.createElement("jiabo");
	    jiaboElement.setAttribute("flag", "0"); // 0 为不是
	    root.appendChild(jiaboElement);
	    // 是否是海信定制
	    Element hisenseElement = document.createElement("Hisense");
	    hisenseElement.setAttribute("flag", "1"); // 0 为不是
	    root.appendChild(hisenseElement);

	    document.appendChild(root);
	    TransformerFactory tf = TransformerFactory.newInstance(); // 创建将DOMSource转换为XML的转换类实例
	    Transformer transformer = tf.newTransformer();
	    document.setXmlStandalone(true);
	    DOMSource source = new DOMSource(document); // 创建DOMSource实例，将数据转化为XML格式
	    transformer.setOutputProperty(OutputKeys.ENCODING, "gb2312"); // 设置文档的编码格式为GB2312
	    transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "");
	    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
	    PrintWriter pw = new PrintWriter(new FileOutputStream(new File("").getCanonicalPath() + "/printlnInfo.xml"));
	    StreamResult result = new StreamResult(pw);
	    transformer.transform(source, result);
	    pw.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /*
     * 获取打印信息
     */
    public static String getIsPrintType(String name) {
	// Returns the flag of the last element child of the first println element whose tag equals
	// name. Returns 0 when the file cannot be read or no child matches.
	String tag = "0";
	try {

	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); // 创建Document构造器工厂实例
	    // Replaces the shared builder with a new one before parsing; getPrintInfo does the same.
	    builder = factory.newDocumentBuilder(); // 创建Document对象的构造器实例

	    Document document = builder.parse(new File("").getCanonicalPath() + "/printlnInfo.xml");
	    NodeList printlnList = document.getElementsByTagName("println"); // 获取节点
	    Node printlnNode = printlnList.item(0); // 获取println项下的节点
	    NodeList childlist = printlnNode.getChildNodes();
	    for (int t = 0; t < childlist.getLength(); t++) {
		if (childlist.item(t).getNodeType() == Node.ELEMENT_NODE) {
		    if (name.equals(childlist.item(t).getNodeName())) {
			Element element = (Element) childlist.item(t);
			tag = element.getAttribute("flag");
		    }
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return tag;
    }

    /*
     * 获取打印综合日报
     */
    public static String getPrintInfo(String name) {
	// Defaults to 1 rather than 0. Only isPrintComprehensiveDaily (its name attribute) and
	// isPrintChildMenu (its flag attribute) are looked up; any other name returns 1. With a file
	// from setDomXML they give 0 and 1.
	String tag = "1";
	try {
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); // 创建Document构造器工厂实例
	    builder = factory.newDocumentBuilder(); // 创建Document对象的构造器实例

	    Document document = builder.parse(new File("").getCanonicalPath() + "/printlnInfo.xml");
	    NodeList printlnList = document.getElementsByTagName("println"); // 获取节点
	    Node printlnNode = printlnList.item(0); // 获取println项下的节点
	    NodeList childlist = printlnNode.getChildNodes();
	    for (int t = 0; t < childlist.getLength(); t++) {
		if (childlist.item(t).getNodeType() == Node.ELEMENT_NODE) {
		    if ("isPrintComprehensiveDaily".equals(name) & name.equals(childlist.item(t).getNodeName())) {
			Element element = (Element) childlist.item(t);
			tag = element.getAttribute("name");
		    } else if ("isPrintChildMenu".equals(name) & name.equals(childlist.item(t).getNodeName())) {
			Element element = (Element) childlist.item(t);
			tag = element.getAttribute("flag");
		    }
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return tag;
    }

    /*
     * 获取打印信息
     */
    public static String getDomXML() {
	try {
	    // Returns the print width: the root's first attribute names a child element, and that
	    // child's size attribute is returned as digits.
	    Document document = builder.parse(new File("").getCanonicalPath() + "/printlnInfo.xml");
	    NodeList printlnList = document.getElementsByTagName("println"); // 获取节点
	    Node printlnNode = printlnList.item(0); // 获取println项下的节点
	    NamedNodeMap attributes = printlnNode.getAttributes(); // 获取名称
	    // First attribute of println. setDomXML writes only name, so this is w48 or w32 (w48 for
	    // English, giving 48, otherwise 32).
	    Node node = attributes.item(0); // 获取内容
	    Element element = (Element) printlnNode;
	    NodeList ele_list = element.getElementsByTagName(node.getNodeValue());
	    Node sizeAttribute = ele_list.item(0).getAttributes().getNamedItem("size");

	    // Keeps only the digits of the size attribute node's string form, so a size of 48 yields
	    // 48 whatever quoting that form adds.
	    String regEx = "[^0-9]";
	    Pattern p = Pattern.compile(regEx);
	    Matcher m = p.matcher(sizeAttribute.toString());
	    return m.replaceAll("").trim();
	} catch (Exception e) {
	    e.printStackTrace();
	    // Any failure, including a missing file, element or attribute, yields 48.
	    return "48";
	}
    }
}
