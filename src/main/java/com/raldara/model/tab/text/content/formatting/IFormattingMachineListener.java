package com.raldara.model.tab.text.content.formatting;

import android.view.View;

import com.raldara.entity.entities.TextTabScrollPosition;

public interface IFormattingMachineListener {

    /**
     * Called with the formatted text and the scroll position passed to prepare().
     *
     * @param result - String result
     * @param position scroll position
     */
    public void onMachineFinish(String result, TextTabScrollPosition position);

    public void onMachineStart();

    /**
     * View whose thread gets the result; when null, onMachineFinish is never called.
     */
    public View getView();

}
