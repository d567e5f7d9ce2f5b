package app.common.bean;

/**
 * Payload of the SETTING_CHANNEL_INFO event: the channel's new avatar and name after the settings
 * screen saved them.
 */
public class ChannelInfo {

    /**
     * Both values are fixed at construction, so a receiver can keep the object without it changing
     * after it was posted.
     */
    private final String avatarUrl;
    private final String name;

    public ChannelInfo(String avatarUrl, String name) {
        this.avatarUrl = avatarUrl;
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }
}
