/*
 * Adapts the untyped parse(Object) entry to XML pull parsing by casting the source to
 * XmlPullParser and passing it to the subclass's typed parseInner.
 */
package cn.evledex.android.library.parsers.xml;

import cn.evledex.android.library.types.DroidType;

import org.xmlpull.v1.XmlPullParser;

/**
 * Xml解析抽象类
 * @param <T>
 */
public abstract class AbstractXmlParser<T extends DroidType> implements XmlParser<T> {

	@Override
	public DroidType parse(Object src) throws Exception {
		return parseInner((XmlPullParser) src);
	}

	public abstract T parseInner(XmlPullParser parser) throws Exception;
}
