package app.sdk.player.barrage.xml;

import app.sdk.player.barrage.model.BarrageItem;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the barrage list XML: {@code <i><d p="seconds,mode,fontSize,color,timestamp,pool,userId,id">
 * text</d>...</i>}; an element whose p attribute is short or not numeric is skipped.
 */
public class BarrageXmlParser extends DefaultHandler {
    private final List<BarrageItem> items = new ArrayList<>();
    private BarrageItem current;
    private final StringBuilder text = new StringBuilder();

    public List<BarrageItem> getItems() {
        return items;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (!"d".equals(qName)) {
            return;
        }
        current = null;
        text.setLength(0);
        String p = attributes.getValue("p");
        String[] values = p == null ? new String[0] : p.split(",");
        if (values.length < 8) {
            return;
        }
        try {
            BarrageItem item = new BarrageItem();
            item.time = (long) (Double.parseDouble(values[0]) * 1000);
            item.mode = Integer.parseInt(values[1]);
            item.fontSize = Integer.parseInt(values[2]);
            item.color = (int) Long.parseLong(values[3]);
            item.timestamp = Long.parseLong(values[4]);
            item.userId = values[6];
            item.id = Long.parseLong(values[7]);
            current = item;
        } catch (NumberFormatException e) {
            current = null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (current != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("d".equals(qName) && current != null) {
            current.text = text.toString();
            items.add(current);
            current = null;
        }
    }
}
