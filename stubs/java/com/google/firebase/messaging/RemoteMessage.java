// Stand-in for the Firebase class com.google.firebase.messaging.RemoteMessage, written for this
// project (own code, not taken from Google's sources).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message read from the extras of the intent that started the messaging service. The
 * EXTRA_* keys carry the message's own fields (EXTRA_SENT_TIME as a long or a number string); a
 * notification is there when any NOTIFICATION_* key is. Every other string extra is data.
 */
public final class RemoteMessage {
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_COLLAPSE_KEY = "collapse_key";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String EXTRA_SENT_TIME = "sent_time";
    public static final String NOTIFICATION_PREFIX = "notification.";
    public static final String NOTIFICATION_TITLE = NOTIFICATION_PREFIX + "title";
    public static final String NOTIFICATION_BODY = NOTIFICATION_PREFIX + "body";
    public static final String NOTIFICATION_ICON = NOTIFICATION_PREFIX + "icon";
    public static final String NOTIFICATION_COLOR = NOTIFICATION_PREFIX + "color";
    public static final String NOTIFICATION_CLICK_ACTION = NOTIFICATION_PREFIX + "click_action";
    public static final String NOTIFICATION_LINK = NOTIFICATION_PREFIX + "link";

    private final Bundle extras;
    private final Map<String, String> data = new HashMap<String, String>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : new Bundle(extras);
        boolean hasNotification = false;
        for (String key : this.extras.keySet()) {
            Object value = this.extras.get(key);
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                hasNotification = true;
            } else if (value instanceof String && !isField(key)) {
                data.put(key, (String) value);
            }
        }
        notification = hasNotification ? new Notification() : null;
    }

    private static boolean isField(String key) {
        return key.equals(EXTRA_MESSAGE_ID) || key.equals(EXTRA_COLLAPSE_KEY) || key.equals(EXTRA_FROM)
                || key.equals(EXTRA_TO) || key.equals(EXTRA_MESSAGE_TYPE) || key.equals(EXTRA_SENT_TIME);
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    public String getMessageId() {
        return extras.getString(EXTRA_MESSAGE_ID);
    }

    public String getCollapseKey() {
        return extras.getString(EXTRA_COLLAPSE_KEY);
    }

    public String getFrom() {
        return extras.getString(EXTRA_FROM);
    }

    public String getTo() {
        return extras.getString(EXTRA_TO);
    }

    public String getMessageType() {
        return extras.getString(EXTRA_MESSAGE_TYPE);
    }

    /** Milliseconds since the epoch, or 0 when not given. */
    public long getSentTime() {
        Object value = extras.get(EXTRA_SENT_TIME);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0L : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The notification part, or null when the message has none. */
    public Notification getNotification() {
        return notification;
    }

    /** The notification part of a message. */
    public final class Notification {
        private Notification() {
        }

        public String getTitle() {
            return extras.getString(NOTIFICATION_TITLE);
        }

        public String getBody() {
            return extras.getString(NOTIFICATION_BODY);
        }

        public String getIcon() {
            return extras.getString(NOTIFICATION_ICON);
        }

        public String getColor() {
            return extras.getString(NOTIFICATION_COLOR);
        }

        public String getClickAction() {
            return extras.getString(NOTIFICATION_CLICK_ACTION);
        }

        public String getLink() {
            return extras.getString(NOTIFICATION_LINK);
        }
    }
}
