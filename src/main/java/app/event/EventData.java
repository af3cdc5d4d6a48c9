package app.event;

import com.google.gson.JsonObject;

/** The properties of one analytics event; toString gives them as a JSON object. */
public class EventData {

    private final JsonObject json = new JsonObject();

    public EventData addProperty(String name, String value) {
        json.addProperty(name, value);
        return this;
    }

    public EventData addProperty(String name, Number value) {
        json.addProperty(name, value);
        return this;
    }

    public EventData addProperty(String name, Boolean value) {
        json.addProperty(name, value);
        return this;
    }

    public EventData add(String name, EventData value) {
        json.add(name, value == null ? null : value.json);
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
