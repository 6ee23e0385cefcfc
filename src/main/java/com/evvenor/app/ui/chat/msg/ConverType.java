/*
 * Conversation kinds numbered 1 to 3, plus shared string keys; fromInt maps a number back to its
 * constant.
 */
package com.evvenor.app.ui.chat.msg;

public enum ConverType {
    Single(1), Group(2), Team(3);

    public static final String NAME_KEY = "name";

    public static final String ATTR_TYPE_KEY = "attr.type";
    public static final String TYPE_KEY = "type";

    private int val;

    ConverType(int val) {
        this.val = val;
    }

    public int getValue() {
        return this.val;
    }

    /**
     * Relies on declaration order matching values 1 to 3: fromInt(2) reads values()[1], which is
     * Group; 0 or 4 throws ArrayIndexOutOfBoundsException.
     */
    public static ConverType fromInt(int value) {
        return values()[value - 1];
    }
}
