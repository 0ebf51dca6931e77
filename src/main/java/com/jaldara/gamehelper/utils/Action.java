/*
 * Holds one shared string constant, ADD, that other code can reference.
 */
package com.jaldara.gamehelper.utils;

public interface Action {

    public static final String ADD = "com.jaldara.pack.manager.add";
}
