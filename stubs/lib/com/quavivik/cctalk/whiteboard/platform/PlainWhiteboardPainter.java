// Stand-in for the native whiteboard painter (libccwpainter.so, absent), a renderer: a plain
// painter that keeps the elements it is handed by id and, on each change, paints them again
// through the graphic context: a stroke through the numbers of its "points" read as x,y pairs on
// the 630x495 board (scaled by the ratio), a text at its first point. No pens, fonts or effects.
package com.quavivik.cctalk.whiteboard.platform;

import com.quavivik.cctalk.whiteboard.model.Ratio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.geometry.Point2;
import app.geometry.Rect2;
import app.geometry.Size;

final class PlainWhiteboardPainter extends WhiteboardPainter {
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private final GraphicContext context;
    private final PaintTaskRunner taskRunner;
    private final Map<Integer, HashMap<String, String>> elements = new LinkedHashMap<>();
    private Ratio ratio;

    PlainWhiteboardPainter(GraphicContext context, Ratio ratio, PaintTaskRunner taskRunner) {
        this.context = context;
        this.ratio = ratio;
        this.taskRunner = taskRunner;
    }

    @Override
    public void addElement(int identify, String elementInfo) {
        HashMap<String, String> meta = new HashMap<>();
        meta.put("points", elementInfo);
        addElementMeta(identify, meta);
    }

    @Override
    public void addElements(HashMap<Integer, String> elements) {
        for (Map.Entry<Integer, String> e : elements.entrySet()) {
            addElement(e.getKey(), e.getValue());
        }
    }

    @Override
    public synchronized void clearAllElements() {
        elements.clear();
        repaint();
    }

    @Override
    public synchronized void removeElement(int identify) {
        if (elements.remove(identify) != null) {
            repaint();
        }
    }

    @Override
    public void refreshElements() {
        repaint();
    }

    @Override
    public void changeRatio(Ratio ratio) {
        this.ratio = ratio;
        repaint();
    }

    @Override
    public synchronized void addElementMeta(int identify, HashMap<String, String> meta) {
        elements.put(identify, meta);
        repaint();
    }

    @Override
    public void addElementsMeta(HashMap<Integer, HashMap<String, String>> metas) {
        for (Map.Entry<Integer, HashMap<String, String>> e : metas.entrySet()) {
            addElementMeta(e.getKey(), e.getValue());
        }
    }

    private void repaint() {
        taskRunner.performOnce(new PaintTask() {
            @Override
            public void run() {
                paint();
            }
        });
    }

    private synchronized void paint() {
        context.clear();
        for (HashMap<String, String> element : elements.values()) {
            ArrayList<Point2> points = new ArrayList<>();
            Matcher m = NUMBER.matcher(String.valueOf(element.get("points")));
            while (m.find()) {
                float x = Float.parseFloat(m.group());
                if (!m.find()) {
                    break;
                }
                points.add(new Point2(x * ratio.x, Float.parseFloat(m.group()) * ratio.y));
            }
            String text = element.get("text");
            if (text != null && !text.isEmpty() && !"null".equals(text) && !points.isEmpty()) {
                context.drawText(text, new Rect2(points.get(0), new Size(630 * ratio.x, 495 * ratio.y)));
            } else {
                context.drawLines(points);
            }
        }
        context.commitDraw();
    }
}
