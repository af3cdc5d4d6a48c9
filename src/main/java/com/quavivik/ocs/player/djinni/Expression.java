package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** One operator over its operands (Djinni record of the lesson parser). */
public final class Expression {

    /*package*/ final String op;

    /*package*/ final ArrayList<Operand> operandListInfo;

    public Expression(String op,
            ArrayList<Operand> operandListInfo) {
        this.op = op;
        this.operandListInfo = operandListInfo;
    }

    public String getOp() {
        return op;
    }

    public ArrayList<Operand> getOperandListInfo() {
        return operandListInfo;
    }

    @Override
    public String toString() {
        return "Expression{"
                + "op=" + op
                + ",operandListInfo=" + operandListInfo + "}";
    }
}
