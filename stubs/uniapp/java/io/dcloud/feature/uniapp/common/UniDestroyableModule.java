package io.dcloud.feature.uniapp.common;

/** Stand-in for the uni-app runtime's module that the host destroys with its page. */
public abstract class UniDestroyableModule extends UniModule {
    public abstract void destroy();
}
