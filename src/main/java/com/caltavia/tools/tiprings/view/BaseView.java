/*
 * Generic view contract: an implementor receives its presenter, of type T, through setPresenter.
 */
package com.caltavia.tools.tiprings.view;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
