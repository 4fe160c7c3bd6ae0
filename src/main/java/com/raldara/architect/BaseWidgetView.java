/*
 * View contract for widgets that are handed a presenter of type T directly.
 */
package com.raldara.architect;

public interface BaseWidgetView<T> extends BaseView{
    void attachPresenter(T presenter);
}
