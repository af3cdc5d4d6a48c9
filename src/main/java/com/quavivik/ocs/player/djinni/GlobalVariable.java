package com.quavivik.ocs.player.djinni;

/**
 * A lesson's global variable (Djinni record of the lesson parser): id, script name, current
 * value as text, whether it is kept across sessions, and its kind.
 */
public final class GlobalVariable {

    /*package*/ final String varId;

    /*package*/ final String name;

    /*package*/ final String value;

    /*package*/ final boolean persistent;

    /*package*/ final VariableType type;

    public GlobalVariable(String varId, String name, String value, boolean persistent, VariableType type) {
        this.varId = varId;
        this.name = name;
        this.value = value;
        this.persistent = persistent;
        this.type = type;
    }

    public String getVarId() {
        return varId;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean getPersistent() {
        return persistent;
    }

    public VariableType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "GlobalVariable{varId=" + varId + ",name=" + name + ",value=" + value
                + ",persistent=" + persistent + ",type=" + type + "}";
    }
}
