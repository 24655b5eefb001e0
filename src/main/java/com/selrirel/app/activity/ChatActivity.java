/*
 * Shows one chat message and its replies. After the views are bound, initializeViews fetches the
 * requested message from the gateway's cache on a background thread. It stores that message as
 * requestMessage, so base-class sends become replies to it, and passes a reply adapter to
 * initializeChatViews. The overridden initializeUiViews fills the header with the message's text,
 * author, date and photo, hides three reply widgets, then runs the base setup.
 */
package com.selrirel.app.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrirel.app.adapter.ChatRecycleAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chat)
@OptionsMenu(R.menu.chat_context_menu)
public class ChatActivity extends AbstractChatActivity {

    @ViewById(R.id.messageTextView)
    TextView messageTextView;


    @ViewById(R.id.replyEditText)
    View replyEditText;

    @ViewById(R.id.sendReplyBtn)
    View sendReplyBtn;

    @ViewById(R.id.actorImageView)
    View actorImageView;

    @ViewById(R.id.messengerTextView)
    TextView userNameTV;

    @ViewById(R.id.msgDateTextView)
    TextView msgDateTV;

    @ViewById(R.id.messengerImageView)
    CircleImageView userPhoto;

    /**
     * Set by openMessage to the thread root's id and kept across recreation.
     */
    @Extra("MESSAGE_ID_EXTRA")
    @InstanceState
    String requestMessageId;

    /**
     * Runs in the background after views are bound. If the cache has no such message, only a toast
     * is shown and initializeChatViews is skipped, so the list stays empty.
     */
    @AfterViews
    @Background
    protected void initializeViews() {
        requestMessage = msgGateway.fetchCachedMessageById(topicId, requestMessageId);
        Log.i(TAG, String.format("-> initialize Chat Views - topicId %s super.requestMessage %s ", topicId, requestMessage));

        if (requestMessage == null) {
            longToast("Couldn't read the latest chat messages... make sure that you are connected to the internet!");
        } else {
            ChatRecycleAdapter adapter = new ChatRecycleAdapter(R.layout.item_chat_message_reply, requestMessage, this, analyticsService);
            super.initializeChatViews(adapter);
        }
    }

    /**
     * Requires requestMessage to be non-null, which initializeViews ensures before calling
     * initializeChatViews. The pattern uses a 12-hour clock with no AM/PM, for example "Mar 05
     * 02:30". A null photo shows the default account icon; otherwise Glide loads the photo.
     */
    @Override
    void initializeUiViews() {

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm");
        String frmtDate = sdf.format(requestMessage.getTimeStamp());

        messageTextView.setText(requestMessage.getMessageContent());
        userNameTV.setText(requestMessage.getUserName());
        msgDateTV.setText(frmtDate);

        if (requestMessage.getUserPhoto() == null) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_account_circle_black_36dp);
            userPhoto.setImageDrawable(drawable);
        } else {
            Glide.with(this).load(requestMessage.getUserPhoto()).into(userPhoto);
        }
        actorImageView.setVisibility(View.GONE);
        replyEditText.setVisibility(View.GONE);
        sendReplyBtn.setVisibility(View.GONE);

        super.initializeUiViews();
    }
}
