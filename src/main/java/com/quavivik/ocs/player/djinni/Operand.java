package com.quavivik.ocs.player.djinni;

/** An operand of an expression (Djinni record of the lesson parser). */
public final class Operand {

    /*package*/ final OperandType type;

    /*package*/ final String sourceId;

    /*package*/ final String property;

    /*package*/ final String value;

    /*package*/ final OperandExtension extension;

    public Operand(OperandType type,
            String sourceId,
            String property,
            String value,
            OperandExtension extension) {
        this.type = type;
        this.sourceId = sourceId;
        this.property = property;
        this.value = value;
        this.extension = extension;
    }

    public OperandType getType() {
        return type;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }

    public OperandExtension getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return "Operand{"
                + "type=" + type
                + ",sourceId=" + sourceId
                + ",property=" + property
                + ",value=" + value
                + ",extension=" + extension + "}";
    }
}
