/*
 * Carries an action code with an untyped payload; a receiver checks which of the five codes below
 * is set before casting object to the type that action uses.
 */
package com.lanletix.tinyhour.event;

/**
 * <dl>
 * <dt>BaseEvent</dt>
 * <dd>Description: base event
 * </dd>
 * </dl>
 */
public class BaseEvent {

    /**
     * action 定义
     */
    public static final int ACTION_LOGOUT = 1;
    public static final int ACTION_CHILD_AREA = 2;
    public static final int ACTION_CHILD_CATEGORY = 3;
    public static final int ACTION_CHILD_SALARY = 4;
    public static final int ACTION_USER_INFO = 5;

    public int action;
    public Object object;

    public BaseEvent(int action, Object object) {
        this.action = action;
        this.object = object;
    }
}
