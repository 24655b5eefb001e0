/*
 * Represents a chat message and its replies as a JSON-mapped object that skips unknown properties
 * on read. A message is identified by messageId, which drives equals and hashCode, and replies
 * hang off a parent through replyList and each reply's parentId. The display helpers use the
 * length constants to decide whether a message needs an expand prompt, and addReply keeps
 * replyList free of duplicate ids. Messages sort by timeStamp.
 */
package com.selrirel.app.model.chat;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selrirel.app.model.base.CoreValues;
import com.selrirel.app.utils.LangUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMessage implements Comparable<ChatMessage> {
    /**
     * Reply content longer than this many characters makes the message expandable.
     */
    public static final int ABBREVIATE_REPLY_LEN = 60;
    /**
     * Message content longer than this many characters triggers the "Read more.." prompt.
     */
    public static final int ABBREVIATE_MSG_LEN = 150;
    public static final int REPLY_EXPANDED_LEN = 10;
    /**
     * More replies than this make getExpandPrompt offer to show all of them.
     */
    public static final int REPLY_SUBLIST_LEN = 2;

    public String deviceId;
    public String messageId;
    public String parentId;
    public String messageContent;
    public String userName;
    public String userPhoto;
    public String topicId;
    public String userToken;
    public Date timeStamp;
    /**
     * Soft-delete flag; deleted replies stay in replyList but getRepliesCount skips them.
     */
    public boolean isDeleted;
    /**
     * Null until the first addReply, unless set directly or by JSON.
     */
    public List<ChatMessage> replyList;

    // Context specific info
    public int appVersion = CoreValues.APP_VERSION;
    public String chapterId;
    public String pageId;

    public ChatMessage() {}

    // New message with a generated id and the current time
    public ChatMessage(String messageContent, String userName, String userPhoto, String topicId, String userToken
            , String deviceId) {
        // A random UUID with its hyphens removed gives a 32-character hex id.
        messageId = UUID.randomUUID().toString().replace("-", "");
        this.messageContent = messageContent;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.topicId = topicId;
        this.userToken = userToken;
        this.deviceId = deviceId;
        this.timeStamp = new Date();
    }

    // Message rebuilt from existing data; timeStamp is epoch milliseconds as text
    public ChatMessage(String messageId, String messageText, String userName, String userPhoto, String topicId
            , String deviceId, String timeStamp) {
        this.messageId = messageId;
        this.messageContent = messageText;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.topicId = topicId;
        this.deviceId = deviceId;
        // Long.valueOf throws NumberFormatException for null or non-numeric text.
        this.timeStamp = new Date(Long.valueOf(timeStamp));
    }

    /**
     * Sets only content and time and leaves messageId null, so such a message equals no instance
     * but itself.
     */
    public ChatMessage(String messageContent, Date timeStamp) {
        this.messageContent = messageContent;
        this.timeStamp = timeStamp;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getUserToken() {
        return userToken;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ChatMessage ");
        sb.append(" messageId: ").append(messageId);
        sb.append(" parentId: ").append(parentId);
        sb.append(" messageContent: ").append(messageContent);
        sb.append(" userName: ").append(userName);
        sb.append(" userPhoto: ").append(userPhoto);
        sb.append(" topicId: ").append(topicId);
        sb.append(" userToken: ").append(userToken);
        sb.append(" timeStamp: ").append(timeStamp);
        return sb.toString();
    }

    @Override
    public int hashCode() {
        return messageId != null ? messageId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChatMessage)) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        ChatMessage other = (ChatMessage) obj;
        // Blank ids never match, so distinct messages without an id stay unequal; only the
        // same-instance check above can match them.
        if (StringUtils.isBlank(this.messageId) || StringUtils.isBlank(other.messageId)) {
            return false;
        }
        return StringUtils.equals(this.messageId, other.messageId);
    }

    @Override
    public int compareTo(@NonNull ChatMessage o) {
        // Messages with a null timestamp sort first. An argument with no timestamp makes this
        // message sort after it, unless this message has none either.
        if (o == null || o.getTimeStamp() == null) {
            return o != null && this.getTimeStamp() == null ? 0 : 1;
        }
        return this.getTimeStamp() == null ? -1 : this.getTimeStamp().compareTo(o.getTimeStamp());
    }

    public boolean getIsExpandable () {
        // True exactly when getExpandPrompt, asked about the collapsed state, returns non-blank
        // text.
        return StringUtils.isNotBlank(getExpandPrompt(false));
    }

    public String getExpandPrompt(boolean isExpanded) {
        String s = null;
        if (isExpanded) return s; // no check if its already expanded

        // Checks run in priority order: many replies, then long content, then long replies. For
        // example, 3 replies give "Check all 3 replies..." even when the content is long. Two
        // replies with 150-character content and one 61-character reply give "Read more..".
        if (LangUtil.sizeOf(replyList) > REPLY_SUBLIST_LEN) {
            s = String.format("Check all %d replies...", LangUtil.sizeOf(replyList));
        } else if (LangUtil.sizeOf(messageContent) > ABBREVIATE_MSG_LEN) {
            s = "Read more..";
        } else if (LangUtil.sizeOf(replyList) == 0) {
        } else {
            // Reached with one or two replies; a single over-long reply is enough. With no replies
            // and short content the result stays null.
            for (ChatMessage rply : replyList) {
                if (LangUtil.sizeOf(rply.messageContent) > ABBREVIATE_REPLY_LEN) {
                    s = "Read more..";
                    break;
                }
            }
        }
        return s;
    }

    public int getRepliesCount() {
        // Counts only replies that are not soft-deleted, so the result can be lower than
        // replyList's size.
        if (LangUtil.sizeOf(replyList) == 0) return 0;
        int count = 0;
        for (ChatMessage rply : replyList) {
            if (!rply.isDeleted) count++;
        }
        return count;
    }

    public void addReply (ChatMessage reply) {
        if (reply == null) return;

        // A null or empty list is replaced by a fresh ArrayList, which drops any empty list
        // assigned from outside.
        if (CollectionUtils.isEmpty(replyList)) {
            replyList = new ArrayList<>();
            replyList.add(reply);
            return;
        }
        // Check if reply already exists
        for (ChatMessage loopReply: replyList) {
            // Uses equals, so a reply without a messageId is never seen as a duplicate and is
            // always appended.
            if (reply.equals(loopReply)) return;
        }
        replyList.add(reply);
    }

    public boolean getIsParentOf(ChatMessage child) {
        // Matches when the child's parentId equals this messageId, as judged by
        // LangUtil.equalsNotBlank.
        return child != null && LangUtil.equalsNotBlank(this.messageId, child.parentId);
    }

}
