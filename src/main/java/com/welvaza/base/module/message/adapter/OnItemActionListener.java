/*
 * One callback carrying an action number and an untyped extra that the listener must cast.
 */
package com.welvaza.base.module.message.adapter;

/**
 * Hears what the user did on a conversation row: the action (2: the sender's picture was tapped)
 * and what it concerns (for 2 the sender's id).
 */
public interface OnItemActionListener {
    void onItemAction(int action, Object extra);
}
