/*
 * Four link priorities; value() and fromValue() map to and from the exact constant name.
 */
package com.elbeza.web.location;

public enum LinkPriorityEnum {

    NORMAL,
    NEW,
    ALERT,
    OPEN;

    public String value() {
        return name();
    }

    public static LinkPriorityEnum fromValue(String v) {
        return valueOf(v);
    }

}
