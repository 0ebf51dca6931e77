/*
 * Groups two shared string constants that other code can reference by name.
 */
package com.jaldara.gamehelper.utils;

public interface Preferences {

    String PREFERENCES_PARAMS_PACKAGESCANED = "packman_scaned";

    String UPDATE_CHECKTIME = "update_checktime";

}
