package app.widget.emoticon.image.loader.scheme;

import java.util.Locale;

/**
 * Where an emoticon image comes from, told by the scheme of its URI (XhsEmoticonsKeyboard's
 * ImageBase.Scheme): "drawable://smile", "assets://emoji/1.png", "file:///sdcard/1.png", ….
 */
public enum ImageSource {

    HTTP("http"),
    HTTPS("https"),
    FILE("file"),
    CONTENT("content"),
    ASSETS("assets"),
    DRAWABLE("drawable"),
    /**
     * Its empty scheme makes the prefix "://". ofUri skips it, so it is only returned when nothing
     * else matches.
     */
    UNKNOWN("");

    private final String scheme;
    private final String uriPrefix;

    ImageSource(String scheme) {
        this.scheme = scheme;
        this.uriPrefix = scheme + "://";
    }

    /**
     * The source of uri; UNKNOWN when no scheme matches (for example a bare resource id "123").
     */
    public static ImageSource ofUri(String uri) {
        if (uri != null) {
            // The first match in declaration order wins. "https" is not taken for "http" because
            // the prefix includes "://".
            for (ImageSource source : values()) {
                if (source != UNKNOWN && source.belongsTo(uri)) {
                    return source;
                }
            }
        }
        return UNKNOWN;
    }

    /**
     * uri without its scheme, whatever the scheme is.
     */
    public static String cropScheme(String uri) {
        // Never throws, since the scheme found is the one cropped. A null uri returns null.
        return ofUri(uri).crop(uri);
    }

    private boolean belongsTo(String uri) {
        return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
    }

    /**
     * path with this scheme in front: DRAWABLE.toUri("smile") is "drawable://smile".
     */
    public String toUri(String path) {
        return uriPrefix + path;
    }

    /**
     * uri without this scheme: FILE.crop("file:///a.png") is "/a.png". UNKNOWN returns uri as is.
     */
    public String crop(String uri) {
        if (this == UNKNOWN) {
            return uri;
        }
        if (!belongsTo(uri)) {
            throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
        }
        // Cuts by prefix length, so a mixed-case scheme is removed as well.
        return uri.substring(uriPrefix.length());
    }
}
