package org.tortefen.addon;

import com.veldaro.sports.Application;

import org.holoeverywhere.addon.IAddonBase;

public abstract class IAddonApplication extends IAddonBase<Application> {
    /**
     * Empty hooks, so a subclass overrides only the lifecycle points it needs.
     */
    public void onPreCreate() {
    }

    public void onCreate() {
    }
}
