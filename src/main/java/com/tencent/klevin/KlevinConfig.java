package com.tencent.klevin;

/**
 * The developer's settings for the web ad module.
 */
public class KlevinConfig {

    private final CustomController customController;

    public KlevinConfig(CustomController customController) {
        this.customController = customController != null ? customController : new CustomController();
    }

    public CustomController getCustomController() {
        return customController;
    }

    /**
     * What the developer allows the module to use; override to grant more. Nothing is allowed by
     * default.
     */
    public static class CustomController {
        public boolean isCanUseLocation() {
            return false;
        }
    }
}
