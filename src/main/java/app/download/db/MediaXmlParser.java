/*
 * Opens an XML file and pulls events until the first mediaType element with a non-zero integer
 * value, returning that value or 0 if none is found.
 */
package app.download.db;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class MediaXmlParser {

    /**
     * 读取 XML 文件中 mediaType 节点的值
     * @param filePath XML 文件路径
     * @return mediaType 节点的值，0:未找到类型节点
     */
    public static int parseMediaType(String filePath) throws Exception {
        int mediaType = 0;

        XmlPullParser mParser = Xml.newPullParser();
        InputStream in = new FileInputStream(filePath);
        try {
        mParser.setInput(in, "UTF-8");

        int eventType = mParser.getEventType();

        // The loop stops as soon as mediaType is non-zero, so an element whose text is "0" does
        // not stop it and a later element may still be read.
        while (eventType != XmlPullParser.END_DOCUMENT && mediaType == 0) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (mParser.getName().equals("mediaType")) {
                        // nextText reads the element's text; Integer.parseInt throws
                        // NumberFormatException if it is not a whole number.
                        mediaType = Integer.parseInt(mParser.nextText());
                    }
                    break;
                default:
                    break;
            }

            eventType = mParser.next();
        }

        } finally {
            in.close();
        }

        return mediaType;
    }
}
