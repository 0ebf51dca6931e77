/*
 * Declares one callback through which an implementer reports, as a boolean, whether scrolling is
 * under way.
 */
package com.jaldara.gamehelper.scroll;

public interface ScrollCallback {

    public boolean isScrolling();

}
