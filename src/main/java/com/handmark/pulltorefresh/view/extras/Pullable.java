/*
 * A view that says whether a pull may start from it.
 */
package com.handmark.pulltorefresh.view.extras;

public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
