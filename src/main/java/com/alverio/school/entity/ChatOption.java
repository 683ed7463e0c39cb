package com.alverio.school.entity;

/**
 * One entry of the chat screen's options panel: icon, name and whether it carries a dot.
 */
public class ChatOption {
    private final int iconRes;
    private final int name;
    private boolean showBadge;

    public ChatOption(int iconRes, int name, boolean showBadge) {
        this.iconRes = iconRes;
        this.name = name;
        this.showBadge = showBadge;
    }

    public int getIconRes() {
        return iconRes;
    }

    /** The string resource of the name. */
    public int getName() {
        return name;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public void setShowDot(boolean showBadge) {
        this.showBadge = showBadge;
    }
}
