package app.core.player.ui.widget.choice;

/**
 * The options of a choice question and the listener they report a check to.
 */
public interface ChoiceItem {

    interface Option {
        /** Shows a stored answer on this option. */
        void setAnswer(String answer);

        /** Takes no more answers. */
        void disable();

        /** Called on every option once an answer has been taken. */
        void reset();
    }

    interface OnSelectListener {
        /**
         * @param index the option's position, as bound to it
         * @param isRight whether the option still took answers when it was checked
         */
        void onSelect(Object index, boolean isRight);
    }
}
