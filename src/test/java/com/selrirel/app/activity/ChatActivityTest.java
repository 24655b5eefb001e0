/*
 * Tests the thread screen as reached from the reader. A tap on a thread row, or on a reply's text
 * inside it, must start ChatActivity_ with the root message id. The opened screen must show the
 * root message, its replies and its avatar, and accept a reply once the user has signed in. A
 * second test checks the toast shown for an id the server does not know.
 */
package com.selrirel.app.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrirel.app.model.chat.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The thread screen. */
public class ChatActivityTest extends AbstractChatTest {

    @Test
    public void threadOpensWithRootAndRepliesAndTakesAReply() throws Exception {
        CourseViewerActivity_ reader = openReaderWithThreads();
        View first = row(reader, 0);
        first.performClick();
        // getNextStartedActivity consumes the intent it returns, so the reply tap below is read as
        // a separate start.
        Intent thread = shadowOf(reader).getNextStartedActivity();
        assertEquals(ChatActivity_.class.getName(), thread.getComponent().getClassName());
        assertEquals(ROOT_ID, thread.getStringExtra("MESSAGE_ID_EXTRA"));
        // This index path walks from the first reply row to the view the inline comment below
        // names.
        ViewGroup replyRow = (ViewGroup) ((ViewGroup) first.findViewById(R.id.replyListLL)).getChildAt(0);
        ((ViewGroup) replyRow.getChildAt(1)).getChildAt(1).performClick(); // the text of a reply
        assertEquals(ROOT_ID, shadowOf(reader).getNextStartedActivity().getStringExtra("MESSAGE_ID_EXTRA"));

        ChatActivity_ chat = open(ChatActivity_.class, thread);
        View screen = chat.getWindow().getDecorView();
        assertEquals("Does chapter two build on the ideas of chapter one?", text(screen, R.id.messageTextView));
        assertEquals("Sample Reader", text(screen, R.id.messengerTextView));
        assertEquals(new SimpleDateFormat("MMM dd hh:mm").format(new Date(1514764800000L)), text(screen, R.id.msgDateTextView));
        ImageView avatar = (ImageView) chat.findViewById(R.id.messengerImageView);
        assertEquals(R.drawable.ic_account_circle_black_36dp, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // The adapter holds three items for this thread, and the last one, at position 2, shows no
        // reply button.
        assertEquals(3, list(chat).getAdapter().getItemCount());
        assertEquals("Thanks, that makes sense.", text(row(chat, 2), R.id.messageTextView));
        assertEquals(View.GONE, row(chat, 2).findViewById(R.id.sendReplyBtn).getVisibility());

        // The first send is made while signed out and brings up the sign-in dialog. After the
        // account is picked, the send button is pressed again, and that second send is the one
        // checked for the toast and the new count of 4.
        typeAndSend(chat, "It also uses the maps.");
        pickAccount(chat, account("Jane Q Reader", "token-jane"));
        chat.findViewById(R.id.sendButton).performClick();
        settle();
        assertEquals("Message Posted!", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list(chat).getAdapter().getItemCount());
        // The reply is read back from the server's stored threads, so the check covers what was
        // posted, not only what the list shows.
        ChatMessage reply = serverThreads().get(0).replyList.get(3);
        assertEquals("It also uses the maps.", reply.messageContent);
        assertEquals(ROOT_ID, reply.parentId);
    }

    @Test
    public void unknownMessageIdShowsTheReadError() {
        openReaderWithThreads();
        open(ChatActivity_.class, new Intent().putExtra("MESSAGE_ID_EXTRA", "no-such-message"));
        assertEquals("Couldn't read the latest chat messages... make sure that you are connected to the internet!",
                ShadowToast.getTextOfLatestToast());
    }
}
