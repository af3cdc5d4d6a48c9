package app.widget;

/**
 * Display data for one widget. Name and url are fixed at construction. Description and icon stay
 * null until set.
 */
public abstract class WidgetConfig {

    /**
     * The Widget business name
     */
    private String name;

    /**
     * The Widget description
     */
    private String description;

    /**
     * The Widget url
     */
    private String url;

    /**
     * Widget icon
     */
    private String icon;

    /**
     * Widget Constructor Method
     * @param name the Widget business name
     * @param url the Widget url
     */
    public WidgetConfig(String name,String url){
        this.name=name;
        this.url=url;
    }

    /**
     * Get Widget url
     * @return url the Widget url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Get Widget description
     * @return description the Widget description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get the Widget name
     * @return name the Widget business name
     */
    public String getName(){
        return name;
    }

    /**
     * Get Widget icon
     * @return icon the Widget icon
     */
    public String getIcon(){
        return icon;
    }

    /**
     * Set widget description
     * @param description the Widget description
     * @return this
     */
    public WidgetConfig setDescription(String description) {
        // Setters return this for chaining. The declared type is WidgetConfig, so a subclass type
        // is lost partway through a chain.
        this.description = description;
        return this;
    }

    /**
     * Set widget icon
     * @param icon the Widget icon
     * @return this
     */
    public WidgetConfig setIcon(String icon) {
        this.icon = icon;
        return this;
    }
}
