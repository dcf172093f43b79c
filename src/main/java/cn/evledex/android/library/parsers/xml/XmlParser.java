/*
 * Narrows the generic Parser contract so that its results are DroidType values.
 */
package cn.evledex.android.library.parsers.xml;

import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

public interface XmlParser<T extends DroidType> extends Parser {
	@Override
	DroidType parse(Object obj) throws Exception;
}
