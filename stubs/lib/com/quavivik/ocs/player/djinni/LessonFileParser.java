// Stand-in for the native lesson parser (libparser_module_jni.so, absent): XmlDocument and
// JsonDocument open their files here. It reads a plain lesson format of its own:
//
//   <lesson versionCode="0" versionName="1.6" xmlVersion="FIFTH" media="OCS5|AUDIO|VIDEO" startStory="s1"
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
//                    dynamicPanel|wordpad|camera|videoSurface" group="" x="" y="" width="" height="" text=""
//                    url="" key="" hidden="" checked="" color="" state="" states="name:extendId,..."
//                    pen="#rrggbb" penWidth="" enlarge="true"/>
//           (an element holds its <effect>s and <trigger>s: formats at LessonFileParser.effects and
//           .triggers)
//           (key: a widget's key in the widget store; a group's members follow it and name it;
//           an oral control's text is its reference; a dynamic panel's states name the page's
//           extend pages they show, state the first; a word pad's url and color are its
//           background, pen its painter; a camera's url is its cover image; an image with enlarge
//           opens in the zoom dialog on a tap; a videoSurface, its
//           type alone, is where a VIDEO lesson's own media shows)
//           <question id="" mode="1" answer="1">       (a v3 question page's question, optional)
//             <item kind="questionTxt|questionPic|questionTxtOption|..." value="text or file"/>
//           </question>
//           (mode 1 or 3: choice; mode 2: fill, its answer the blanks' answers joined by "|")
//           <exercise id="" candidates="id,id" rebound="true" overflowRebound="true">
//             <target accept="id" correct="id,id;id" sorted="false"/>
//           </exercise>
//           (a drag-drop exercise instead of a question: the candidate elements (drag="true") are
//           dropped on the target elements (accept="true"); a target's correct combinations are
//           separated by ";"; rebound sends a wrong candidate back)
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
                    true, elements, questions.isEmpty() ? exercise(l) : question(questions.get(0)), null));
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
        return new ElementInfo(id, e.getAttribute("group"), type, dragDrop(layout(e, id), e),
                "txt".equals(type) ? new TxtElementInfo(e.getAttribute("text"), "", "", "", 0, 0, 0, false,
                        new ArrayList<>()) : null,
                "image".equals(type) ? new ImageElementInfo(url, "", "", "true".equals(e.getAttribute("enlarge"))) : null,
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

    /** The layer's drag-drop exercise, or null. */
    private static QuestionInfo exercise(Element layer) {
        List<Element> exercises = children(layer, "exercise");
        if (exercises.isEmpty()) {
            return null;
        }
        Element x = exercises.get(0);
        ArrayList<DragdropExerciseQuestionInfo> targets = new ArrayList<>();
        for (Element t : children(x, "target")) {
            ArrayList<ArrayList<String>> correct = new ArrayList<>();
            for (String combination : t.getAttribute("correct").split(";")) {
                correct.add(ids(combination));
            }
            targets.add(new DragdropExerciseQuestionInfo(t.getAttribute("accept"), correct,
                    DragdropInputAlignment.HORIZONTAL_LAYOUT, "", "", "true".equals(t.getAttribute("sorted")),
                    new ArrayList<>()));
        }
        return new QuestionInfo(null, new ExerciseObjectInfo(ExerciseType.DRAGDROP,
                new DragdropExerciseInfo(x.getAttribute("id"), targets, ids(x.getAttribute("candidates")),
                        "true".equals(x.getAttribute("rebound")), "true".equals(x.getAttribute("overflowRebound")),
                        null, null, null, null, null, null, new ArrayList<>())));
    }

    private static ArrayList<String> ids(String list) {
        ArrayList<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The element's attributes, draggable (drag="true") or taking drops (accept="true"). */
    private static LayoutAttributes dragDrop(LayoutAttributes a, Element e) {
        boolean drag = "true".equals(e.getAttribute("drag"));
        boolean accept = "true".equals(e.getAttribute("accept"));
        if (!drag && !accept) {
            return a;
        }
        return new LayoutAttributes(a.getAttId(), a.getX(), a.getY(), a.getWidth(), a.getHeight(), a.getRotation(),
                a.getAlpha(), drag, a.getEffects(), a.getTriggers(), a.getExercise(), a.getIsAutoAdjust(), accept);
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
                (float) num(e, "height"), 0f, 1f, false, effects(e), triggers(e), null,
                false, false);
    }

    /**
     * The visual effects of a page, layer or element: its {@code <effect>} children.
     * <pre>
     *   <effect id="" type="0|1|2" value="" action="FADE|ZOOM" duration="s" time="s" repeat=""
     *           reverse="true" rotation="degrees" keepEnd="true"/>
     * </pre>
     * type: 0 brings the element in, 1 takes it out, 2 emphasises it; time: seconds from the page
     * start; a value below 0 keeps the effect off the timeline (it runs when a trigger starts it).
     */
    private static ArrayList<EffectInfo> effects(Element parent) {
        ArrayList<EffectInfo> list = new ArrayList<>();
        for (Element f : children(parent, "effect")) {
            list.add(new EffectInfo(f.getAttribute("id"), (int) num(f, "type"), (int) num(f, "value"),
                    EffectActionType.valueOf(text(f, "action", "FADE")), num(f, "duration"), num(f, "time"),
                    (int) num(f, "repeat"), "true".equals(f.getAttribute("reverse")), (int) num(f, "rotation"),
                    "true".equals(f.getAttribute("keepEnd"))));
        }
        return list;
    }

    /**
     * The triggers of a page, layer or element: its {@code <trigger>} children.
     * <pre>
     *   <trigger id="" on="CLICK|CHECKED|...|NONE" hide="true" timing="APPEAR|DISAPPEAR|DURATION|SEGMENT"
     *            time="seconds from the page start" op="&amp;&amp;">
     *     <observe type="VARIABLE|ELEMENT|..." source="" property=""/>   (what a change of runs it)
     *     <expression op="=="><operand type="VARIABLE|VALUE|ELEMENT|..." source="" property="" value=""
     *                 exercise="" question=""/>...</expression>   (the observed trigger's condition)
     *     <case else="true" op="&amp;&amp;"> expressions, then actions </case>
     *     <action type="GO_TO|SET_VARIABLE|..." target="" targetProperty="" source="" sourceProperty=""
     *             value="" effect="" url="" loop="" playType="" repeat="" page="" story="" res=""
     *             state="" delay="ms" ids="a,b"/>   (a hover trigger's actions)
     *   </trigger>
     * </pre>
     * A case's expressions are joined by its op, an expression's operands by its own op (script text).
     */
    private static ArrayList<Trigger> triggers(Element parent) {
        ArrayList<Trigger> list = new ArrayList<>();
        for (Element t : children(parent, "trigger")) {
            ArrayList<Operand> observed = new ArrayList<>();
            for (Element o : children(t, "observe")) {
                observed.add(operand(o));
            }
            ArrayList<Case> cases = new ArrayList<>();
            for (Element c : children(t, "case")) {
                cases.add(new Case(expression(c), "true".equals(c.getAttribute("else")), actions(c)));
            }
            String timing = t.getAttribute("timing");
            list.add(new Trigger(t.getAttribute("id"),
                    new TriggerCondition(TriggerConditionType.valueOf(text(t, "on", "NONE")),
                            "true".equals(t.getAttribute("hide"))),
                    timing.isEmpty() ? null : new TimeCondition(TimeConditionType.valueOf(timing), num(t, "time")),
                    children(t, "expression").isEmpty() ? null : expression(t), observed, cases, actions(t)));
        }
        return list;
    }

    private static CompositeExpression expression(Element parent) {
        ArrayList<Expression> expressions = new ArrayList<>();
        for (Element x : children(parent, "expression")) {
            ArrayList<Operand> operands = new ArrayList<>();
            for (Element o : children(x, "operand")) {
                operands.add(operand(o));
            }
            expressions.add(new Expression(x.getAttribute("op"), operands));
        }
        return new CompositeExpression(text(parent, "op", "&&"), expressions);
    }

    private static Operand operand(Element o) {
        return new Operand(OperandType.valueOf(text(o, "type", "VALUE")), o.getAttribute("source"),
                o.getAttribute("property"), o.getAttribute("value"), o.getAttribute("exercise").isEmpty() ? null
                        : new OperandExtension(o.getAttribute("exercise"), (int) num(o, "question")));
    }

    private static ArrayList<TriggerAction> actions(Element parent) {
        ArrayList<TriggerAction> list = new ArrayList<>();
        for (Element a : children(parent, "action")) {
            ArrayList<String> ids = new ArrayList<>();
            for (String id : a.getAttribute("ids").split(",")) {
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
            list.add(new TriggerAction(TriggerActionType.valueOf(a.getAttribute("type")), a.getAttribute("target"),
                    a.getAttribute("targetProperty"), a.getAttribute("source"), a.getAttribute("sourceProperty"),
                    a.getAttribute("value"), a.getAttribute("effect"), a.getAttribute("url"),
                    "true".equals(a.getAttribute("loop")), (int) num(a, "playType"), (int) num(a, "repeat"),
                    a.getAttribute("page"), a.getAttribute("story"), a.getAttribute("res"), a.getAttribute("state"),
                    num(a, "delay"), ids));
        }
        return list;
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
