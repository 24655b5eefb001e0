/*
 * Binds a list of chat messages to RecyclerView cards, each showing the message, author photo,
 * date and a column of reply rows built in code from the message's replyList. The constructor used
 * fixes the mode. List mode (requestMessage null) abbreviates text, shows up to 2 replies and
 * wires taps to chatService.openMessage and the reply box to chatService.sendMessage.
 * Single-thread mode shows requestMessage.replyList in full with up to 10 replies and hides the
 * reply controls. New messages arrive through appendMessage, which inserts top-level ones and
 * attaches replies to their parent card.
 */
package com.selrirel.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrirel.app.activity.AbstractChatActivity;
import com.selrirel.app.activity.R;
import com.selrirel.app.dao.AnalyticsService;
import com.selrirel.app.model.chat.ChatMessage;
import com.selrirel.app.utils.LangUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ChatRecycleAdapter extends RecyclerView.Adapter<ChatRecycleAdapter.MessageViewHolder> {

  static final String TAG = ChatRecycleAdapter.class.getSimpleName();
  /**
   * Cap on reply text length, applied to each list-mode reply box through an
   * InputFilter.LengthFilter in MessageViewHolder.
   */
  static final int MSG_LENGTH = 300;
  private final Context context;
  /**
   * Same object as context, kept under both types so it serves as inflater source and as the
   * target of openMessage and sendMessage.
   */
  private final AbstractChatActivity chatService;
  private int rowLayout;
  List<ChatMessage> chatMessages;
  AnalyticsService analyticsService;
  /**
   * Null in list mode; non-null selects single-thread mode, which onBindViewHolder,
   * populateReplyCard, appendMessage and each new MessageViewHolder check.
   */
  ChatMessage requestMessage;

  /**
   * Read only when a MessageViewHolder is created, so setActorPhotoUri changes the photo only on
   * holders created after the call.
   */
  Uri actorPhotoUrl;
  View floatingActionButton;

  /**
   * List-mode constructor; the given list is kept as the row source until appendMessage replaces
   * it.
   */
  public ChatRecycleAdapter(int rowLayout, List<ChatMessage> chatMessages,
                            AbstractChatActivity chatService,
                            AnalyticsService analyticsService,
                            Uri actorPhotoUrl,
                            View floatingActionButton) {
    this.rowLayout = rowLayout;
    this.chatMessages = chatMessages;
    this.context = chatService;
    this.chatService = chatService;
    this.analyticsService = analyticsService;
    this.actorPhotoUrl = actorPhotoUrl;
    this.floatingActionButton = floatingActionButton;

    Log.d(TAG, String.format("<----- ChatRecycleAdapter.this.actorPhotoUrl %s ", this.actorPhotoUrl));
  }

  /**
   * Single-thread constructor: rows are the replies of requestMessage, and actorPhotoUrl and
   * floatingActionButton stay null, so no actor photo is loaded and reply-box focus changes touch
   * no button.
   */
  public ChatRecycleAdapter(int rowLayout, ChatMessage requestMessage,
                            AbstractChatActivity chatService,
                            AnalyticsService analyticsService) {
    this.rowLayout = rowLayout;
    this.chatMessages = requestMessage.replyList;
    this.requestMessage = requestMessage;
    this.context = chatService;
    this.chatService = chatService;
    this.analyticsService = analyticsService;
  }


  @Override
  public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
    MessageViewHolder viewHolder = new MessageViewHolder(view);
    return viewHolder;
  }


  /**
   * One shared params instance for every reply panel this adapter creates; onBindViewHolder sets
   * its 10 pixel top margin before any panel is built.
   */
  static final LinearLayout.LayoutParams REPLY_PANEL_LP = new LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

  String expandMessageId;

  @Override
  public void onBindViewHolder(final MessageViewHolder holder, int position) {

    final ChatMessage msg = chatMessages.get(position);
    Log.d(TAG, String.format("-> onBindViewHolder - position %d replies %d msg %s ",
        position, LangUtil.sizeOf(msg.replyList), StringUtils.abbreviate(msg.getMessageContent(), 30)));

    // The mode comes from requestMessage, so every row of one adapter is bound the same way.
    final boolean isExpanded = requestMessage != null;
    Log.d(TAG, String.format("- onBindViewHolder - isExpanded %s ", isExpanded));

    expandMessageId = null;
    // abbreviate keeps at most 150 characters including a trailing ellipsis, so a 400-character
    // message shows as 147 characters plus "...".
    holder.messageTV.setText(isExpanded ? msg.getMessageContent() :
        StringUtils.abbreviate(msg.getMessageContent(), 150));
    holder.userNameTV.setText(msg.getUserName());

    // hh is the 12-hour field and the pattern has no AM/PM marker, so 14:05 on March 3 renders as
    // Mar 03 02:05.
    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm");
    String frmtDate = sdf.format(msg.getTimeStamp());
    if (holder.msgDateTV != null) {
      holder.msgDateTV.setText(frmtDate);
    }
    // Placeholder icon when the author has no photo; otherwise Glide loads the photo into the card
    // asynchronously.
    if (msg.getUserPhoto() == null) {
      Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_36dp);
      holder.userPhoto.setImageDrawable(drawable);
    } else {
      Glide.with(context).load(msg.getUserPhoto())
        .into(holder.userPhoto);
    }

    REPLY_PANEL_LP.setMargins(0,10,0,0);

    int childCount = holder.replyListLL.getChildCount();
    Log.d(TAG, String.format("- populateReplyCard - childCount %s ", childCount));

    // Recycled holders still hold reply rows from their last bind, also when this message has no
    // replies. All children except the last are removed, so the layout's own final child of
    // replyListLL is kept.
    if (childCount > 1) {
      holder.replyListLL.removeViews(0, childCount-1);
    }

    if (LangUtil.sizeOf(msg.replyList) > 0) {
      // Replies come from LangUtil.subListTail limited by replyCnt: 2 in list mode, 10 in
      // single-thread mode.
      int replyCnt = isExpanded ? 10 : 2 ;

      List<ChatMessage> replies = LangUtil.subListTail(msg.replyList, replyCnt);

      // Each populateReplyCard call inserts at index 0, so later entries of replies end up above
      // earlier ones, all above the layout's kept final child.
      for (ChatMessage rply : replies) {
        populateReplyCard(holder, rply, isExpanded);
      }
    }

    // Hidden first so a recycled holder never keeps an earlier message's prompt; it reappears only
    // for a non-blank getExpandPrompt result.
    if (holder.replyListCount != null) {
      holder.replyListCount.setVisibility(View.GONE);
      String prompt = msg.getExpandPrompt(isExpanded);
      if (StringUtils.isNotBlank(prompt)) {
        holder.replyListCount.setVisibility(View.VISIBLE);
        holder.replyListCount.setText(prompt);
      }
    }

  }

  /**
   * Builds one reply row in code: a horizontal panel holding a round photo and a gray rounded
   * vertical panel with the author name and text inflated from templates. The panel enters
   * replyListLL at index 0 before its children are added.
   */
  void populateReplyCard(final MessageViewHolder holder, final ChatMessage rply, boolean isExpanded) {

    Log.d(TAG, String.format("-> populateReplyCard - rply %s ",  StringUtils.abbreviate(rply.getMessageContent(), 15)));
    // Row layouts without replyListLL show no replies.
    if (holder.replyListLL == null) {
      Log.w(TAG, String.format("-- populateReplyCard - holder.replyListLL == null %s ",
          StringUtils.abbreviate(rply.getMessageContent(), 15)));
      return;
    }

    LinearLayout replyPanelLL = new LinearLayout(context);
    replyPanelLL.setOrientation(LinearLayout.HORIZONTAL);
    replyPanelLL.setLayoutParams(REPLY_PANEL_LP);

    holder.replyListLL.addView(replyPanelLL, 0);

    LinearLayout innerPanelLL = new LinearLayout(context);
    innerPanelLL.setOrientation(LinearLayout.VERTICAL);
    innerPanelLL.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_gray));

    // Inflated with a null root, so each template's own layout_ attributes are not applied;
    // innerPanelLL assigns its default params when they are added.
    TextView replyUserNameTV = (TextView) chatService.getLayoutInflater()
        .inflate(R.layout.template_chat_reply_user, null);
    replyUserNameTV.setText(rply.userName);

    TextView replyMsgTV = (TextView) chatService.getLayoutInflater()
        .inflate(R.layout.template_chat_reply_msg, null);
    // List mode cuts reply text to 60 characters including the ellipsis.
    String cntnt = isExpanded ? rply.getMessageContent() : StringUtils.abbreviate(rply.getMessageContent(), 60);
    replyMsgTV.setText(cntnt);
    // Reply rows are clickable only in list mode, where a tap opens the reply as its own thread.
    if (requestMessage == null) {
      replyMsgTV.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Log.d(TAG, String.format("-- populateReplyCard - msg %s ", rply));
          // Read at click time rather than captured at bind, so it matches the card's current
          // place after rows are inserted above it.
          int layoutPosition = holder.getLayoutPosition();
          Log.d(TAG, String.format("-- populateReplyCard replyMsgTV - layoutPosition %d ", layoutPosition));

          chatService.openMessage(rply, layoutPosition);
          analyticsService.logEvent("ChatRecycleAdapter", "expand-reply");

        }
      });
    }

    CircleImageView userPhoto = new CircleImageView(context);
    int photoSize = (int) context.getResources().getDimension(R.dimen.chat_user_photo_size);
    int photoMargin =  (int) context.getResources().getDimension(R.dimen.chat_user_photo_margin);
    // A new CircleImageView has no layout params, so setMargins creates LinearLayout.LayoutParams
    // and setDimensions then sizes that same object; the panel's addView keeps them because they
    // already suit a LinearLayout.
    setMargins(userPhoto,photoMargin,0,photoMargin,0);
    setDimensions(userPhoto, photoSize, photoSize);

    replyPanelLL.addView(userPhoto);
    replyPanelLL.addView(innerPanelLL);

    innerPanelLL.addView(replyUserNameTV);
    innerPanelLL.addView(replyMsgTV);

    if (rply.getUserPhoto() == null) {
      Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_36dp);
      userPhoto.setImageDrawable(drawable);
    } else {
      Glide.with(context).load(rply.getUserPhoto())
          .into(userPhoto);
    }
  }

  /**
   * Sets margins in pixels; a view with no params gets wrap-content LinearLayout.LayoutParams
   * first. Views whose params lack margin support are left unchanged.
   */
  void setMargins (View view, int l, int t, int r, int b) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    Log.d(TAG, String.format("-> setMargins - params %s", params));
    if (params == null) {
      params = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);

    }
    if (params instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
      mlp.setMargins(l, t, r, b);
      Log.d(TAG, String.format("<- setMargins - Margin params %s", mlp));
      view.setLayoutParams(mlp);
      view.requestLayout();
    }
  }

  /**
   * Sets width and height only on LinearLayout.LayoutParams, creating them at the given size when
   * missing; other param types are returned untouched.
   */
  ViewGroup.LayoutParams setDimensions (View view, int width, int height) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    Log.d(TAG, String.format("-> setDimensions - params %s", params));
    if (params == null) {
      params = new LinearLayout.LayoutParams(
          width,
          height);

    }
    if (params instanceof LinearLayout.LayoutParams) {
      LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) params;
      mlp.height = height;
      mlp.width= width;
      view.setLayoutParams(params);
    }
    return params;
  }




  @Override
  public int getItemCount() {
    return LangUtil.sizeOf(chatMessages);
  }

  public void setActorPhotoUri(Uri actorPhotoUrl) {
    this.actorPhotoUrl = actorPhotoUrl;
  }

  /**
   * Adds a newly arrived message and returns its adapter position, or -1 for a reply whose parent
   * is not in the list. Top-level messages, and in single-thread mode direct replies to
   * requestMessage, go at the end; other replies are attached to their parent row, which is then
   * rebound.
   */
  public int appendMessage(ChatMessage chatMsg) {

    Log.d(TAG, String.format("-> append Message - chatMsg.parentId %s requestMessage %s",
        chatMsg.parentId, this.requestMessage));

    int position;
    // isEmpty also covers a null list; here the message becomes row 0 even if it carries a
    // parentId.
    if (CollectionUtils.isEmpty(chatMessages)) {
      chatMessages = new ArrayList<>();
      chatMessages.add(chatMsg);
      position = 0;
      notifyItemInserted(position);
      Log.d(TAG, String.format("<- append Message - notifyItemInserted Empty List"));
    } else {

      boolean isSingleThreadActivity = requestMessage != null && requestMessage.getIsParentOf(chatMsg);
      Log.d(TAG, String.format("-- append Message - isSingleThreadActivity %s chatMessages %s",
          isSingleThreadActivity, LangUtil.sizeOf(chatMessages)));

      if (StringUtils.isBlank(chatMsg.parentId) || isSingleThreadActivity) {
        // Copying into a new list leaves the constructor's list, such as requestMessage.replyList,
        // unmodified. With 3 rows the new message gets position 3 and notifyItemInserted(3).
        List<ChatMessage> tempList = new ArrayList<>();
        tempList.addAll(chatMessages);
        tempList.add(chatMsg);
        chatMessages = tempList;
        position = tempList.size() - 1;
        notifyItemInserted(position);
        Log.d(TAG, String.format("<- appendMessage - notifyItemInserted %d", position));

      } else {

        position = 0;
        boolean itemFound = false;
        // Linear search by messageId with position counting rows visited, so a parent at index 2
        // gives notifyItemChanged(2), which reruns onBindViewHolder to redraw its reply rows.
        for (ChatMessage loopMsg : chatMessages) {
          if (StringUtils.equals(loopMsg.messageId, chatMsg.parentId)) {
            loopMsg.addReply(chatMsg);
            itemFound = true;
            notifyItemChanged(position);
            Log.d(TAG, String.format("<- appendMessage - notifyDataSetChanged index %d parentId %s",
                position, chatMsg.parentId));
            break;
          }
          position++;
        }

        // No row changed and nothing was notified.
        if (!itemFound) {
          return -1;
        }
      }
    }

    return position;
  }


  /**
   * Looks up the card's views once and wires listeners by the adapter's mode at creation time.
   * Views missing from rowLayout come back null and are skipped where checked; in list mode
   * messageCardLayout, messageTV, replyEditText and sendReplyBtn are used without checks, so the
   * list-mode layout needs them.
   */
  public class MessageViewHolder extends RecyclerView.ViewHolder {

    TextView messageTV;
    TextView userNameTV;
    TextView msgDateTV;
    CircleImageView userPhoto;
    TextView replyListCount;
    LinearLayout replyListLL;
    EditText replyEditText;
    Button sendReplyBtn;
    ImageView actorPhoto;

    public MessageViewHolder(View v) {
      super(v);
      messageTV = (TextView) itemView.findViewById(R.id.messageTextView);
      userNameTV = (TextView) itemView.findViewById(R.id.messengerTextView);
      msgDateTV = (TextView) itemView.findViewById(R.id.msgDateTextView);
      userPhoto = (CircleImageView) itemView.findViewById(R.id.messengerImageView);
      replyListCount =  (TextView) itemView.findViewById(R.id.replyListCount);
      replyListLL = (LinearLayout) itemView.findViewById(R.id.replyListLL);

      replyEditText = (EditText)itemView.findViewById(R.id.replyEditText);
      sendReplyBtn = (Button)itemView.findViewById(R.id.sendReplyBtn);

      actorPhoto = (ImageView) itemView.findViewById(R.id.actorImageView);
      // Starts invisible and becomes visible only once an actorPhotoUrl is known, so a null URL
      // leaves an empty slot that keeps its space.
      if (actorPhoto != null) {
        actorPhoto.setVisibility(View.INVISIBLE);

        Log.d(TAG, String.format("-> ChatRecycleAdapter.this.actorPhotoUrl %s ", ChatRecycleAdapter.this.actorPhotoUrl));

        if (ChatRecycleAdapter.this.actorPhotoUrl != null) {
          Glide.with(ChatRecycleAdapter.this.context)
              .load(ChatRecycleAdapter.this.actorPhotoUrl)
              .into(actorPhoto);
          actorPhoto.setVisibility(View.VISIBLE);
        }
      }

      if (replyEditText != null) {
        // Hides the floating button while the reply box has focus and shows it again when focus
        // leaves.
        replyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            if (floatingActionButton != null) {
              floatingActionButton.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            }
          }
        });
      }

      final View messageCardLayout = itemView.findViewById(R.id.messageCardLayout);

      if (requestMessage == null) {
        messageCardLayout.setOnClickListener(new OpenMessageClickListener());
        messageTV.setOnClickListener(new OpenMessageClickListener());

        replyEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MSG_LENGTH) });
        sendReplyBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The holder's current layout position picks the parent message; its id, the trimmed
            // text and the edit box go to chatService.sendMessage.
            int layoutPosition = MessageViewHolder.super.getLayoutPosition();
            Log.d(TAG, String.format("-> Send Reply - layoutPosition %d ", layoutPosition));
            ChatMessage msg = chatMessages.get(layoutPosition);
            String reply = LangUtil.trimToEmpty(replyEditText.getText().toString());

            Log.d(TAG, String.format("-> Send Reply - parent %s msg %s", msg.messageId,
                StringUtils.abbreviate(reply, 30)));

            chatService.sendMessage(msg.getMessageId(), reply, replyEditText);
            analyticsService.logEvent("ChatRecycleAdapter", "send-reply");
          }
        });
      } else {
        // Single thread card
        if (replyEditText != null) {
          replyEditText.setVisibility(View.GONE);
        }
        if (sendReplyBtn != null) {
          sendReplyBtn.setVisibility(View.GONE);
        }
        if (actorPhoto != null) {
          actorPhoto.setVisibility(View.GONE);
        }

      }
    }

    /**
     * One instance each is set on the card and on the message text, so tapping either opens the
     * same message at the card's current layout position.
     */
    class OpenMessageClickListener  implements View.OnClickListener {
      @Override
      public void onClick(View view) {

        int layoutPosition = MessageViewHolder.super.getLayoutPosition();
        Log.d(TAG, String.format("-> onClick OpenMessage - layoutPosition %d ", layoutPosition));

        ChatMessage msg = chatMessages.get(layoutPosition);
        Log.d(TAG, String.format("-> onClick - msg %s ", msg));

        analyticsService.logEvent("ChatRecycleAdapter", "expand-message");

        chatService.openMessage(msg, layoutPosition);
      }

    }

  }
}
