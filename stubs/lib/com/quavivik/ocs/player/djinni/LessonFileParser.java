// Stand-in for the native lesson parser (libparser_module_jni.so, absent): XmlDocument and
// JsonDocument open their files here. It reads a plain lesson format of its own:
//
//   <lesson versionCode="0" versionName="1.6" xmlVersion="FIFTH" media="OCS5" startStory="s1"
//           laserpen="url" width="1024" height="768">
//     <font name="" url="" extension="ttf"/>
//     <variable id="" name="" value="" persistent="true"/>
//     <story id="s1">
//       <resource id="main" start="0" end="600">   (a main media resource: the m3u8 of that id)
//         <controller start="0" end="10" visible="true" fullscreen="false"/>  (its video over a span)
//       </resource>
//       <page id="" number="1" type="NORMAL" start="0" end="10" whiteboard="url" pip="true">
//         <layer id="" base="true" visible="true">
//           <element id="" type="txt|image|audio|video|widget|group|checkBox|inputText|oralControl|
//                    dynamicPanel|wordpad|camera" group="" x="" y="" width="" height="" text="" url=""
//                    key="" hidden="" checked="" color="" state="" states="name:extendId,..."
//                    pen="#rrggbb" penWidth=""/>
//           (key: a widget's key in the widget store; a group's members follow it and name it;
//           an oral control's text is its reference; a dynamic panel's states name the page's
//           extend pages they show, state the first; a word pad's url and color are its
//           background, pen its painter; a camera's url is its cover image)
//           <question id="" mode="1" answer="1">       (a v3 question page's question, optional)
//             <item kind="questionTxt|questionPic|questionTxtOption|..." value="text or file"/>
//           </question>
//         </layer>
//         <extend id=""><page .../></extend>   (pages a dynamic panel's states show)
//       </page>
//     </story>
//   </lesson>
//
// Whiteboard / laser-pen files are JSON: {"whiteboard": [...]} or {"laser": [...]}, each item
// {"id", "type", "color", "font", "pen", "points", "text", "drawTime", "eraseTime"}. As its one
// caller (WhiteboardLoadTask) opens them, JsonDocument.create is handed the folder and the
// element-list getter the file's name there.
package com.quavivik.ocs.player.djinni;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

final class LessonFileParser {

    private LessonFileParser() {
    }

    /** filePath names the lesson's folder (or a file in it) and fileName the lesson file there. */
    static XmlDocument openFile(String filePath, String fileName) {
        try {
            File file = new File(filePath);
            if (fileName != null && !fileName.isEmpty()) {
                file = new File(file.isFile() ? file.getParentFile() : file, fileName);
            }
            InputSource source = new InputSource(file.toURI().toString());
            return document(parse(source));
        } catch (Exception e) {
            return document(null);
        }
    }

    static XmlDocument openSource(String lessonXml) {
        try {
            return document(parse(new InputSource(new StringReader(lessonXml))));
        } catch (Exception e) {
            return document(null);
        }
    }

    static JsonDocument openJson(String folder) {
        return new JsonDocument() {
            @Override
            public ArrayList<WbElementInfo> getWhiteboardElementListInfo(String fileName) {
                return strokes(new File(folder, fileName), "whiteboard");
            }

            @Override
            public ArrayList<WbElementInfo> getLaserElementListInfo(String fileName) {
                return strokes(new File(folder, fileName), "laser");
            }
        };
    }

    private static XmlDocument document(LessonInfo info) {
        return new XmlDocument() {
            @Override
            public LessonInfo getLessonInfo() {
                return info;
            }
        };
    }

    private static ArrayList<WbElementInfo> strokes(File file, String key) {
        ArrayList<WbElementInfo> list = new ArrayList<>();
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JSONArray items = new JSONObject(json).optJSONArray(key);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                list.add(new WbElementInfo(o.optInt("id"), o.optInt("type"), o.optInt("color"), o.optInt("font"),
                        o.optInt("pen"), o.optString("points"), o.optString("text"),
                        o.optDouble("drawTime", 0), o.optDouble("eraseTime", 0)));
            }
        } catch (Exception ignored) {
            // an unreadable file has no strokes
        }
        return list;
    }

    private static LessonInfo parse(InputSource source) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source)
                .getDocumentElement();
        ArrayList<FontInfo> fonts = new ArrayList<>();
        for (Element f : children(root, "font")) {
            fonts.add(new FontInfo(f.getAttribute("name"), f.getAttribute("url"), f.getAttribute("extension")));
        }
        ArrayList<GlobalVariable> variables = new ArrayList<>();
        for (Element v : children(root, "variable")) {
            variables.add(new GlobalVariable(v.getAttribute("id"), v.getAttribute("name"),
                    v.getAttribute("value"), "true".equals(v.getAttribute("persistent")), VariableType.TEXT));
        }
        HashMap<String, StoryInfo> stories = new HashMap<>();
        for (Element s : children(root, "story")) {
            ArrayList<PageInfo> pages = new ArrayList<>();
            for (Element p : children(s, "page")) {
                pages.add(page(p));
            }
            ArrayList<PrimaryRes> resources = new ArrayList<>();
            for (Element r : children(s, "resource")) {
                ArrayList<PrimaryResController> controllers = new ArrayList<>();
                for (Element c : children(r, "controller")) {
                    controllers.add(new PrimaryResController(num(c, "start"), num(c, "end"),
                            "true".equals(c.getAttribute("visible")), "true".equals(c.getAttribute("fullscreen"))));
                }
                resources.add(new PrimaryRes(r.getAttribute("id"), num(r, "start"), num(r, "end"), controllers));
            }
            stories.put(s.getAttribute("id"), new StoryInfo(pages, resources));
        }
        return new LessonInfo(num(root, "versionCode"), num(root, "versionName"),
                XmlVersion.valueOf(text(root, "xmlVersion", "FIFTH")),
                MediaType.valueOf(text(root, "media", "OCS5")), layout(root, ""),
                new PlayerOptions(!"false".equals(root.getAttribute("progressBar"))),
                root.getAttribute("laserpen"), fonts, variables, root.getAttribute("startStory"), stories);
    }

    private static PageInfo page(Element p) {
        ArrayList<SlideLayerInfo> layers = new ArrayList<>();
        for (Element l : children(p, "layer")) {
            ArrayList<ElementInfo> elements = new ArrayList<>();
            for (Element e : children(l, "element")) {
                elements.add(element(e));
            }
            List<Element> questions = children(l, "question");
            layers.add(new SlideLayerInfo(l.getAttribute("id"), layout(l, l.getAttribute("id")),
                    "true".equals(l.getAttribute("base")), !"false".equals(l.getAttribute("visible")),
                    true, elements, questions.isEmpty() ? null : question(questions.get(0)), null));
        }
        HashMap<String, ArrayList<PageInfo>> extend = new HashMap<>();
        for (Element x : children(p, "extend")) {
            ArrayList<PageInfo> pages = new ArrayList<>();
            for (Element xp : children(x, "page")) {
                pages.add(page(xp));
            }
            extend.put(x.getAttribute("id"), pages);
        }
        String id = p.getAttribute("id");
        return new PageInfo(id, (int) num(p, "number"), PageType.valueOf(text(p, "type", "NORMAL")),
                num(p, "start"), num(p, "end"), layout(p, id),
                new BackgroundInfo(p.getAttribute("color"), p.getAttribute("background")),
                new ScreenInfo(p.getAttribute("screen")), p.getAttribute("whiteboard"), layers,
                new ArrayList<>(), extend, true, false, true, true, true, false,
                "true".equals(p.getAttribute("pip")), false);
    }

    private static QuestionInfo question(Element q) {
        HashMap<String, ArrayList<QuestionItemElementInfo>> items = new HashMap<>();
        for (Element i : children(q, "item")) {
            items.computeIfAbsent(i.getAttribute("kind"), k -> new ArrayList<>())
                    .add(new QuestionItemElementInfo(i.getAttribute("value")));
        }
        return new QuestionInfo(new QuestionElementInfo(q.getAttribute("id"), (short) num(q, "mode"),
                q.getAttribute("answer"), items), null);
    }

    private static ElementInfo element(Element e) {
        String id = e.getAttribute("id");
        String type = e.getAttribute("type");
        String url = e.getAttribute("url");
        return new ElementInfo(id, e.getAttribute("group"), type, layout(e, id),
                "txt".equals(type) ? new TxtElementInfo(e.getAttribute("text"), "", "", "", 0, 0, 0, false,
                        new ArrayList<>()) : null,
                "image".equals(type) ? new ImageElementInfo(url, "", "", false) : null,
                "audio".equals(type) ? new AudioElementInfo(AudioType.EXPAND, url, false) : null,
                "video".equals(type) ? new VideoElementInfo(url, "", false, 0, false, true) : null,
                "widget".equals(type) ? new WidgetElementInfo(e.getAttribute("key"), false, false) : null,
                "group".equals(type) ? new GroupElementInfo("true".equals(e.getAttribute("hidden"))) : null,
                "dynamicPanel".equals(type) ? new DynamicPanelElementInfo(new BackgroundInfo(e.getAttribute("color"), ""),
                        false, false, e.getAttribute("state"), states(e.getAttribute("states"))) : null,
                "checkBox".equals(type) ? new CheckBoxElementInfo("true".equals(e.getAttribute("checked"))) : null,
                null, "inputText".equals(type) ? new InputTextElementInfo(e.getAttribute("text")) : null,
                "oralControl".equals(type) ? new OralControlElementInfo(e.getAttribute("text"), url, 1, true, true,
                        true, true) : null,
                "wordpad".equals(type) ? new WordpadElementInfo(e.getAttribute("color"), url, "", 0, 0f,
                        text(e, "pen", "#000000"), (float) num(e, "penWidth")) : null,
                "camera".equals(type) ? new CameraElementInfo(url) : null);
    }

    /** "one:x1,two:x2": each state's name and the extend page it shows. */
    private static HashMap<String, String> states(String list) {
        HashMap<String, String> map = new HashMap<>();
        for (String pair : list.split(",")) {
            String[] nameAndPage = pair.split(":", 2);
            if (nameAndPage.length == 2) {
                map.put(nameAndPage[0], nameAndPage[1]);
            }
        }
        return map;
    }

    private static LayoutAttributes layout(Element e, String id) {
        return new LayoutAttributes(id, (float) num(e, "x"), (float) num(e, "y"), (float) num(e, "width"),
                (float) num(e, "height"), 0f, 1f, false, new ArrayList<>(), new ArrayList<>(), null,
                false, false);
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(n.getNodeName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String text(Element e, String name, String fallback) {
        String v = e.getAttribute(name);
        return v.isEmpty() ? fallback : v;
    }

    private static double num(Element e, String name) {
        String v = e.getAttribute(name);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }
}
