/*
 * Walks a res/xml property list with a pull parser and collects the frames of one body as
 * FrameInfo objects. A key at depth 4 records the current frame name, every key records which
 * value follows, and a string after the "frame" key is kept when the name carries the prefix.
 */
package unnamed;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a frame list, a property list in res/xml whose "frames" dict maps frame names such as
 * body_01_1.png to dicts holding a "frame" rectangle, and keeps the frames of one body.
 */
class FrameLoader {
    final Context context;
    final String listName, prefix;

    FrameLoader(Context context, String listName, String prefix) {
        this.context = context;
        this.listName = listName;
        this.prefix = prefix;
    }

    /**
     * Returns the FrameInfo of each frame whose name starts with prefix + "_", in list order.
     */
    List loadFrames() {
        List frames = new ArrayList();
        // A missing list gives id 0, and getXml then throws Resources.NotFoundException before the
        // try, so it is not wrapped.
        XmlResourceParser parser = context.getResources().getXml(context.getResources().getIdentifier(listName, "xml", context.getPackageName()));
        try {
            String name = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG)
                    continue;
                if (parser.getName().equals("key")) {
                    key = parser.nextText();
                    // plist > dict > frames dict > frame name
                    if (parser.getDepth() == 4)
                        name = key;
                } else if (parser.getName().equals("string") && key.equals("frame") && name.startsWith(prefix + "_")) {
                    frames.add(new FrameInfo(name, parser.nextText()));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            parser.close();
        }
        return frames;
    }
}
