package com.solreren.config.events;

/**
 * The one EventBus event of the app: a name and an optional payload.
 */
public class JGKongData {
    private final String eventName;
    private final Object data;

    /**
     * No payload: getData returns null, so subscribers match the name before reading data.
     */
    public JGKongData(String eventName) {
        this(eventName, null);
    }

    public JGKongData(String eventName, Object data) {
        this.eventName = eventName;
        this.data = data;
    }

    public String getEventName() {
        return eventName;
    }

    public Object getData() {
        return data;
    }
}
