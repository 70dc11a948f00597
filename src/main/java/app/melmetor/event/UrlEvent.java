/*
 * Immutable pair of a type code and a url string, carried as an event object.
 */
package app.melmetor.event;

/**
 * Posted on EventBus when a web page resumes, with the page's session id.
 */
public class UrlEvent {
    public final int type;
    public final String url;

    public UrlEvent(int type, String url) {
        this.type = type;
        this.url = url;
    }
}
