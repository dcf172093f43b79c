/*
 * Reads a sequence of sibling XML elements into a Group by passing each start tag to the one
 * sub-parser given at construction. parseInner stops at the first end tag, which closes the
 * enclosing element. Items for which the sub-parser returns null are left out.
 */
package cn.evledex.android.library.parsers.xml;

import cn.evledex.android.library.data.ConstantSet;
import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.types.Group;
import cn.evledex.android.library.util.EvtLog;

import org.xmlpull.v1.XmlPullParser;

public class GroupXmlParser extends AbstractXmlParser<Group<? extends DroidType>> {
	private static final String TAG = GroupXmlParser.class.getSimpleName();

	private XmlParser<? extends DroidType> mSubParser;

	public GroupXmlParser(XmlParser<? extends DroidType> parser) {
		mSubParser = parser;
	}

	@Override
	public Group<DroidType> parseInner(XmlPullParser parser) throws Exception {
		Group<DroidType> group = new Group<DroidType>();

		// XmlPullParser.nextTag skips whitespace and throws on any other text, so this loop only
		// sees start tags and the closing end tag.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			DroidType subItem = mSubParser.parse(parser);
			if (subItem != null) {
				if (ConstantSet.IS_DEVELOPING) {
					EvtLog.i(GroupXmlParser.class, TAG, "adding item: " + subItem);
				}
				group.add(subItem);
			}
		}

		return group;
	}
}
