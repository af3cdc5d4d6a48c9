package com.quavivik.ocs.player.djinni;

/** One element of a layer: id, group, kind, layout and the kind-specific record (Djinni record of the lesson parser). */
public final class ElementInfo {

    /*package*/ final String elementId;

    /*package*/ final String groupId;

    /*package*/ final String elementType;

    /*package*/ final LayoutAttributes style;

    /*package*/ final TxtElementInfo txt;

    /*package*/ final ImageElementInfo image;

    /*package*/ final AudioElementInfo audio;

    /*package*/ final VideoElementInfo video;

    /*package*/ final WidgetElementInfo widget;

    /*package*/ final GroupElementInfo group;

    /*package*/ final DynamicPanelElementInfo dynamicPanel;

    /*package*/ final CheckBoxElementInfo checkBox;

    /*package*/ final RadioButtonElementInfo radioButton;

    /*package*/ final InputTextElementInfo inputText;

    /*package*/ final OralControlElementInfo oralControl;

    /*package*/ final WordpadElementInfo wordpad;

    /*package*/ final CameraElementInfo camera;

    public ElementInfo(String elementId,
            String groupId,
            String elementType,
            LayoutAttributes style,
            TxtElementInfo txt,
            ImageElementInfo image,
            AudioElementInfo audio,
            VideoElementInfo video,
            WidgetElementInfo widget,
            GroupElementInfo group,
            DynamicPanelElementInfo dynamicPanel,
            CheckBoxElementInfo checkBox,
            RadioButtonElementInfo radioButton,
            InputTextElementInfo inputText,
            OralControlElementInfo oralControl,
            WordpadElementInfo wordpad,
            CameraElementInfo camera) {
        this.elementId = elementId;
        this.groupId = groupId;
        this.elementType = elementType;
        this.style = style;
        this.txt = txt;
        this.image = image;
        this.audio = audio;
        this.video = video;
        this.widget = widget;
        this.group = group;
        this.dynamicPanel = dynamicPanel;
        this.checkBox = checkBox;
        this.radioButton = radioButton;
        this.inputText = inputText;
        this.oralControl = oralControl;
        this.wordpad = wordpad;
        this.camera = camera;
    }

    public String getElementId() {
        return elementId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getElementType() {
        return elementType;
    }

    public LayoutAttributes getStyle() {
        return style;
    }

    public TxtElementInfo getTxt() {
        return txt;
    }

    public ImageElementInfo getImage() {
        return image;
    }

    public AudioElementInfo getAudio() {
        return audio;
    }

    public VideoElementInfo getVideo() {
        return video;
    }

    public WidgetElementInfo getWidget() {
        return widget;
    }

    public GroupElementInfo getGroup() {
        return group;
    }

    public DynamicPanelElementInfo getDynamicPanel() {
        return dynamicPanel;
    }

    public CheckBoxElementInfo getCheckBox() {
        return checkBox;
    }

    public RadioButtonElementInfo getRadioButton() {
        return radioButton;
    }

    public InputTextElementInfo getInputText() {
        return inputText;
    }

    public OralControlElementInfo getOralControl() {
        return oralControl;
    }

    public WordpadElementInfo getWordpad() {
        return wordpad;
    }

    public CameraElementInfo getCamera() {
        return camera;
    }

    @Override
    public String toString() {
        return "ElementInfo{"
                + "elementId=" + elementId
                + ",groupId=" + groupId
                + ",elementType=" + elementType
                + ",style=" + style
                + ",txt=" + txt
                + ",image=" + image
                + ",audio=" + audio
                + ",video=" + video
                + ",widget=" + widget
                + ",group=" + group
                + ",dynamicPanel=" + dynamicPanel
                + ",checkBox=" + checkBox
                + ",radioButton=" + radioButton
                + ",inputText=" + inputText
                + ",oralControl=" + oralControl
                + ",wordpad=" + wordpad
                + ",camera=" + camera + "}";
    }
}
