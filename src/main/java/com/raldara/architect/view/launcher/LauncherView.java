/*
 * Launcher navigation: show the install tour, the update tour, or the home screen.
 */
package com.raldara.architect.view.launcher;

import com.raldara.architect.BaseAbsView;

public interface LauncherView extends BaseAbsView {

    void showTourInstall();

    void showTourUpdate();

    void showHome();
}
