/*
 * Callback interface whose single method receives a LauncherState value on each state change.
 */
package com.vivo.widget.iot.environment.launcher;

public interface ILauncherStateChangeListener {
    void onLauncherStateChange(LauncherState state);
}
