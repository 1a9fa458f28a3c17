/*
 * A presenter with only base behaviour; its static block builds a logger.
 */
package com.alsato.boost.main.ui.presenter;

import app.core2.ThLogger;
import mvp.BasePresenter;

public class SettingsPresenter extends BasePresenter {

    static {
        ThLogger.forClass(SettingsPresenter.class);
    }

}
