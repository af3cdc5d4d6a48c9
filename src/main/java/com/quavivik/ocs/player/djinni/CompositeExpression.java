package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** Expressions joined by one operator ("and"/"or") (Djinni record of the lesson parser). */
public final class CompositeExpression {

    /*package*/ final String op;

    /*package*/ final ArrayList<Expression> expressionListInfo;

    public CompositeExpression(String op,
            ArrayList<Expression> expressionListInfo) {
        this.op = op;
        this.expressionListInfo = expressionListInfo;
    }

    public String getOp() {
        return op;
    }

    public ArrayList<Expression> getExpressionListInfo() {
        return expressionListInfo;
    }

    @Override
    public String toString() {
        return "CompositeExpression{"
                + "op=" + op
                + ",expressionListInfo=" + expressionListInfo + "}";
    }
}
