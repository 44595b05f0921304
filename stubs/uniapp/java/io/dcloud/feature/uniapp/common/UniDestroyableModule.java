package io.dcloud.feature.uniapp.common;

/**
 * Stand-in for the uni-app runtime's base of a module that has a destroy() for the end of its page;
 * the host here creates such modules as any other and never calls destroy().
 */
public abstract class UniDestroyableModule extends UniModule {
    public abstract void destroy();
}
