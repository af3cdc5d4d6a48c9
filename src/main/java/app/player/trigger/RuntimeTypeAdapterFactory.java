package app.player.trigger;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets Gson write and read values declared as a base type (e.g. spans as ParcelableSpan): each
 * value is written as its class's fields plus a "type" member naming the registered subclass,
 * which picks the class again when reading.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private static final String TYPE_FIELD = "type";

    private final Class<T> baseType;
    private final Map<String, Class<? extends T>> labelToType = new LinkedHashMap<>();
    private final Map<Class<?>, String> typeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<T> baseType) {
        this.baseType = baseType;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType) {
        return new RuntimeTypeAdapterFactory<>(baseType);
    }

    /** Registers a subclass under its simple name. */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type) {
        String label = type.getSimpleName();
        if (labelToType.containsKey(label) || typeToLabel.containsKey(type)) {
            throw new IllegalArgumentException("registered twice: " + type);
        }
        labelToType.put(label, type);
        typeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
        if (type.getRawType() != baseType) {
            return null;
        }
        final Map<String, TypeAdapter<?>> byLabel = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> byType = new LinkedHashMap<>();
        for (Map.Entry<String, Class<? extends T>> entry : labelToType.entrySet()) {
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            byLabel.put(entry.getKey(), delegate);
            byType.put(entry.getValue(), delegate);
        }
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<R>() {
            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                Class<?> srcType = value.getClass();
                String label = typeToLabel.get(srcType);
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) byType.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("not registered: " + srcType.getName());
                }
                JsonObject fields = delegate.toJsonTree(value).getAsJsonObject();
                JsonObject object = new JsonObject();
                object.add(TYPE_FIELD, new JsonPrimitive(label));
                for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                    object.add(e.getKey(), e.getValue());
                }
                elementAdapter.write(out, object);
            }

            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement element = elementAdapter.read(in);
                if (element == null || element.isJsonNull()) {
                    return null;
                }
                JsonElement label = element.getAsJsonObject().remove(TYPE_FIELD);
                if (label == null) {
                    throw new JsonParseException("no " + TYPE_FIELD + " member in " + element);
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) byLabel.get(label.getAsString());
                if (delegate == null) {
                    throw new JsonParseException("unknown type " + label.getAsString());
                }
                return delegate.fromJsonTree(element);
            }
        }.nullSafe();
    }
}
