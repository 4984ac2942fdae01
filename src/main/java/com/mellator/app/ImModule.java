/*
 * Connects a React Native front end to a chat SDK and a face-verification SDK. JavaScript calls
 * login first, which also registers one shared message listener. The send methods build text,
 * voice, image, video, file, command or custom messages, tag each with a "user" JSON attribute and
 * report the outcome through a Promise. The read methods and the listener turn messages back into
 * ConversationBean JSON by parsing that attribute and flattening the body into a MsgBodyBean.
 * Incoming messages reach JavaScript as events, plus a system notification when
 * MainActivity.backgroud is set, while face runs the verification SDK's login and then its
 * verification screen.
 */
package com.mellator.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMUserInfo;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.webank.facelight.api.WbCloudFaceVerifySdk;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;
import com.webank.facelight.process.FaceVerifyStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Results go back to JavaScript in three ways: through a Promise, through a Callback, or as device
 * events emitted by sendEvent. Several methods return nothing at all.
 */
public class ImModule extends ReactContextBaseJavaModule {

  /**
   * Kept so the listener callbacks, which run outside any bridge call, can still emit events and
   * build notifications.
   */
  private ReactApplicationContext reactContext;
    public  ImModule(ReactApplicationContext reactContext)
  {
    super(reactContext);
    this.reactContext=reactContext;

   }

  @Override
  public String getName() {
    // JavaScript looks this module up by this exact name, so renaming it breaks every caller.
    return "ImModule";

  }

  @ReactMethod
  public void createAccount(String userName, String pwd, Promise promise) {
    Log.e("getList","getList");
    try {
      EMClient.getInstance().createAccount(userName, pwd);
      promise.resolve("1");
    } catch (HyphenateException e) {
      e.printStackTrace();
      promise.reject(String.valueOf(e.getErrorCode()), e.getDescription());
    }
  }

  @ReactMethod
  public void checkStatus(Promise promise) {
    // Both booleans are read at this moment; nothing waits for a pending connect or login to
    // finish.
    WritableMap map = Arguments.createMap();
    map.putBoolean("isConnected", EMClient.getInstance().isConnected());

    map.putBoolean("isLoggedIn", EMClient.getInstance().isLoggedIn());
    promise.resolve(map);
  }

  @ReactMethod
  public void openNetworkSettings(Callback promise) {
    Activity activity = getCurrentActivity();
    if (activity == null) {
      promise.invoke(false);
      return;
    }
    try {
      Intent intent = new Intent();
      intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.setData(Uri.parse("package:" + getReactApplicationContext().getPackageName()));
      activity.startActivity(intent);
      promise.invoke(true);
    } catch (Exception e) {
      promise.invoke(e.getMessage());
    }
  }


  @ReactMethod
  public void login(String name,String pwd, Promise promise) {
    Log.e("getList","getList");
    // Login is asynchronous. The Promise resolves "1" only in onSuccess, after groups and
    // conversations have been loaded into memory, so later getConversation and getAllConversations
    // calls can see them.
    EMClient.getInstance().login(name, pwd, new EMCallBack() {
      @Override
      public void onSuccess() {
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
        Log.e("main", "登录聊天服务器成功！");
        // The activity is read when the login callback runs, not when login was called.
        HMSPushHelper.getInstance().getHMSToken(reactContext.getCurrentActivity());

        promise.resolve("1");

      }

      @Override
      public void onProgress(int i, String s) {


      }

      @Override
      public void onError(int i, String s) {
        // The SDK error code becomes the Promise code as a string, so JavaScript gets both the
        // code and the message.
        promise.reject(String.valueOf(i),s);
        Log.e("main", "登录聊天服务器失败！");
      }
    });
    // Runs right after login is started and before its result arrives. Because listener() returns
    // early once a listener exists, repeated logins keep a single registration.
    listener();


  }
  @ReactMethod
  public void logout() {
    // No result reaches JavaScript, and nothing waits for the logout to finish.
    EMClient.getInstance().logout(true);
  }


    @ReactMethod
  public void sendMessage(String value,String type,String user,Boolean isGroup,Promise promise) {

      Log.e("message",type);
      Log.e("message",value);
    // The second argument of createTxtSendMessage is the receiving user or group id, so the
    // parameter named type must carry that id.
    EMMessage message = EMMessage.createTxtSendMessage(value,type);

      // Attaches the caller's string under "user". Every reader in this class parses that key back
      // into a ConversationBean, so it has to hold ConversationBean JSON.
      setAttribute(message, user);
      Log.e("attribute",user);
      // The callback is attached before sendMessage so no status update is missed. A delivery
      // failure resolves 2 rather than rejecting, so JavaScript tells success (1) from failure (2)
      // by the resolved value.
      message.setMessageStatusCallback(new EMCallBack() {

          @Override
          public void onSuccess() {
              promise.resolve(1);
              Log.e("message","onSuccess");

          }

          @Override
          public void onError(int i, String s) {
              promise.resolve(2);
              Log.e("message","code"+i+" error"+s);

          }

          @Override
          public void onProgress(int i, String s) {
              Log.e("message","status:"+s);
              Log.e("message","progress:"+i);
              Log.e("message","progress:"+i);

          }

      });

      // The group chat type is applied before the send call; when isGroup is false the SDK's
      // default chat type stays in place.
      if (isGroup) {
          message.setChatType(EMMessage.ChatType.GroupChat);
      }
      EMClient.getInstance().chatManager().sendMessage(message);

  }

  /**
   * Stores the string unchanged under the key "user". getConversation, getAllConversations and the
   * listener read this same key, so the name must stay in sync across all of them.
   */
  private void setAttribute(EMMessage message,String str){
      message.setAttribute("user",str );

  }

  @ReactMethod
  public void createVoiceSendMessage(String filePath,int length,String toChatUsername,String user,Boolean isGroup,Promise promise){
    // length is passed straight to the SDK as the voice duration. The attribute, callback, group
    // flag and the 1/2 resolve values work as in sendMessage.
    EMMessage message = EMMessage.createVoiceSendMessage(filePath,length,toChatUsername);

      setAttribute(message, user);
      Log.e("attribute",user);
      if (isGroup) {
          message.setChatType(EMMessage.ChatType.GroupChat);
      }
      message.setMessageStatusCallback(new EMCallBack() {

          @Override
          public void onSuccess() {
              promise.resolve(1);
              Log.e("message","onSuccess");

          }

          @Override
          public void onError(int i, String s) {
              promise.resolve(2);
              Log.e("message","code"+i+" error"+s);

          }

          @Override
          public void onProgress(int i, String s) {
              Log.e("message","status:"+s);
              Log.e("message","progress:"+i);
              Log.e("message","progress:"+i);

          }

      });
    EMClient.getInstance().chatManager().sendMessage(message);
    EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
// 获取语音网络地址。
     String remoteUrl = voiceBody.getRemoteUrl();
// 获取语音本地地址。
     Uri localUrl = voiceBody.getLocalUri();

  }


  @ReactMethod
  public void createImageSendMessage(String filePath,String toChatUsername,String user,Boolean isGroup,Promise promise){
    // The true argument asks the SDK to send the original image rather than a compressed copy.
    EMMessage message = EMMessage.createImageSendMessage(filePath, true, toChatUsername);
      setAttribute(message, user);
      Log.e("attribute",user);
      message.setMessageStatusCallback(new EMCallBack() {

          @Override
          public void onSuccess() {
              promise.resolve(1);
              Log.e("message","onSuccess");

          }

          @Override
          public void onError(int i, String s) {
              promise.resolve(2);
              Log.e("message","code"+i+" error"+s);

          }

          @Override
          public void onProgress(int i, String s) {
              Log.e("message","status:"+s);
              Log.e("message","progress:"+i);
              Log.e("message","progress:"+i);

          }

      });
      if (isGroup) {
          message.setChatType(EMMessage.ChatType.GroupChat);
      }
    EMClient.getInstance().chatManager().sendMessage(message);

    EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
// 获取图片网络地址。
    String remoteUrl = imgBody.getRemoteUrl();
// 获取缩略图网络地址。
    String thumbnailUrl = imgBody.getThumbnailUrl();
// 获取图片本地地址。
    Uri localUrl = imgBody.getLocalUri();
// 获取缩略图本地地址。
    Uri thumbnailUri = imgBody.thumbnailLocalUri();

  }


  @ReactMethod
  public void sendVideoMessage(String filePath,String thumbPath,int duration,String toChatUsername,String user,Boolean isGroup,Promise promise) {
      // Unlike the other senders, this resolves true on success and rejects with the SDK code and
      // message on failure, so its JavaScript caller handles errors differently.
      EMMessage message = EMMessage.createVideoSendMessage(filePath, thumbPath, duration, toChatUsername);
      setAttribute(message, user);
      Log.e("attribute",user);
      message.setMessageStatusCallback(new EMCallBack() {
          @Override
          public void onSuccess() {
              promise.resolve(true);
          }

          @Override
          public void onError(int i, String s) {
              promise.reject(String.valueOf(i),s);
          }

          @Override
          public void onProgress(int i, String s) {
              Log.e("sendVideoMessage", "status:" + s);
              Log.e("sendVideoMessage", "progress:" + i);
          }
      });
      if (isGroup) {
          message.setChatType(EMMessage.ChatType.GroupChat);
      }
      EMClient.getInstance().chatManager().sendMessage(message);
  }

  @ReactMethod
  public void createFileSendMessage(String filePath,String toChatUsername,String user,Boolean isGroup,Promise promise){
    // Follows the sendMessage pattern: the "user" attribute, the status callback and the group
    // flag are all applied before the send.
    EMMessage message = EMMessage.createFileSendMessage(filePath, toChatUsername);
          Log.e("attribute",user);

      setAttribute(message, user);
      message.setMessageStatusCallback(new EMCallBack() {

          @Override
          public void onSuccess() {
              promise.resolve(1);
              Log.e("message","onSuccess");
          }

          @Override
          public void onError(int i, String s) {
              promise.resolve(2);
              Log.e("message","code"+i+" error"+s);

          }

          @Override
          public void onProgress(int i, String s) {
              Log.e("message","status:"+s);
              Log.e("message","progress:"+i);
              Log.e("message","progress:"+i);

          }

      });

      if (isGroup) {
          message.setChatType(EMMessage.ChatType.GroupChat);
      }
    EMClient.getInstance().chatManager().sendMessage(message);
    EMNormalFileMessageBody fileBody = (EMNormalFileMessageBody) message.getBody();
    String remoteUrl = fileBody.getRemoteUrl();
    Uri localUrl = fileBody.getLocalUri();
  }

  /**
   * Sends a command message whose body is only the action string. The bare createSendMessage
   * factory sets no recipient, so setTo must run before sending. Receivers get this message in
   * onCmdMessageReceived, not as a normal message.
   */
  @ReactMethod
  public void createSendcmdMsg(String action,String toChatUsername,String user,Boolean isGroup,Promise promise){
    // 创建一条透传消息
      EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
      Log.e("attribute",user);

      setAttribute(cmdMsg, user);
      cmdMsg.setMessageStatusCallback(new EMCallBack() {

          @Override
          public void onSuccess() {
              promise.resolve(1);
              Log.e("message","onSuccess");
          }

          @Override
          public void onError(int i, String s) {
              promise.resolve(2);
              Log.e("message","code"+i+" error"+s);

          }

          @Override
          public void onProgress(int i, String s) {
              Log.e("message","status:"+s);
              Log.e("message","progress:"+i);
              Log.e("message","progress:"+i);

          }

      });

      if (isGroup) {
          cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
      }
      EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);

      // 设置接收人
      cmdMsg.setTo(toChatUsername);
      cmdMsg.addBody(cmdBody);
      EMClient.getInstance().chatManager().sendMessage(cmdMsg);

  }

  /**
   * Builds a custom message with the fixed event name "gift". code and str travel as the params
   * "type" and "str", which getConversation, getAllConversations and the listener read back by
   * those exact keys. The recipient is set with setTo because the bare factory leaves it empty.
   */
  @ReactMethod
  public void createSendMessage(String code,String str,String toChatUsername,String user,Boolean isGroup,Promise promise){
    EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
      setAttribute(msg, user);
      Log.e("attribute",user);
      Log.e("attribute2",str);
      msg.setMessageStatusCallback(new EMCallBack() {

          @Override
          public void onSuccess() {
              promise.resolve(1);
              Log.e("message","onSuccess");
          }

          @Override
          public void onError(int i, String s) {
              promise.resolve(2);
              Log.e("message","code"+i+" error"+s);

          }

          @Override
          public void onProgress(int i, String s) {
              Log.e("message","status:"+s);
              Log.e("message","progress:"+i);
              Log.e("message","progress:"+i);

          }

      });
// 设置消息body
    EMCustomMessageBody body = new EMCustomMessageBody("gift");
    Map<String, String> params = new HashMap<String, String>();
    params.put("type",code );
    params.put("str",str );

    body.setParams(params);
    msg.addBody(body);
    msg.setTo(toChatUsername);
      if (isGroup) {
          msg.setChatType(EMMessage.ChatType.GroupChat);
      }
    EMClient.getInstance().chatManager().sendMessage(msg);
  }

    @ReactMethod
  public void getConversation(String msgId,int limit,String chatId,Boolean allMsg,Promise promise) {
        // Loads the history list in one of two ways. With allMsg, the messages already held in
        // memory are used; otherwise loadMoreMsgFromDB reads up to limit stored messages starting
        // from msgId.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId);

        List<EMMessage> messages = new ArrayList<>();
        try {
          if(allMsg){
            messages= conversation.getAllMessages();

          }else{
            messages= conversation.loadMoreMsgFromDB(msgId, limit);
          }
        }  catch (Exception e) {
          // Any failure while loading, including a chat id with no conversation, resolves an empty
          // list instead of rejecting. In both exits, "aaa" is always 11.
          List<ConversationBean> data = new ArrayList<ConversationBean>();
          WritableMap map = Arguments.createMap();
          map.putString("list",new Gson().toJson(data));

          map.putInt("aaa",11);
          Log.e("getAllConversations","414555");

          promise.resolve(map);
          return;
        }

        List<ConversationBean> data = new ArrayList<ConversationBean>();

        for (EMMessage message:messages
        ){

          // Starts as an empty bean, so a message without a "user" attribute still adds an entry
          // and the list keeps one entry per message.
          ConversationBean conversationBean1 = new ConversationBean();
          try {
            // The sender's "user" JSON supplies the base fields. The message data set below then
            // overwrites msgId, from, to, type, body, time and msgTime.
            ConversationBean conversationBean = new Gson().fromJson(message.getStringAttribute("user"), ConversationBean.class);
            MsgBodyBean msgBodyBean = new MsgBodyBean();
            // The enum name of the message type decides which body fields go into MsgBodyBean, and
            // each cast matches that name. For example, "VOICE" fills the voice name, the local
            // url, the length as text and the remote url.
            String type=""+message.getType();
            switch (type){
              case "TXT":
                EMTextMessageBody txtmessagebody = (EMTextMessageBody) message.getBody();

                msgBodyBean.setTxt(txtmessagebody.getMessage());
                break;
              case "IMAGE":
                EMImageMessageBody imagemessagebody = (EMImageMessageBody) message.getBody();
                msgBodyBean.setRemoteurl(imagemessagebody.getRemoteUrl());
                break;
              case "FILE":
                EMNormalFileMessageBody filemessagebody = (EMNormalFileMessageBody) message.getBody();
                msgBodyBean.setRemoteurl(filemessagebody.getRemoteUrl());
                break;
              case "VIDEO":
                EMVideoMessageBody videomessagebody = (EMVideoMessageBody) message.getBody();
                msgBodyBean.setRemoteurl(videomessagebody.getRemoteUrl());
                msgBodyBean.setThumbnailUrl(videomessagebody.getThumbnailUrl());
                break;
              case "VOICE":
                EMVoiceMessageBody voicemessagebody = (EMVoiceMessageBody) message.getBody();
                msgBodyBean.setVoice(voicemessagebody.displayName());
                msgBodyBean.setLocalurl(voicemessagebody.getLocalUrl());
                msgBodyBean.setLength(voicemessagebody.getLength()+"");
                msgBodyBean.setRemoteurl(voicemessagebody.getRemoteUrl());
                break;
              case "CUSTOM":
                EMCustomMessageBody custommessagebody = (EMCustomMessageBody) message.getBody();
                msgBodyBean.setType(""+custommessagebody.getParams().get("type"));
                msgBodyBean.setStr(""+custommessagebody.getParams().get("str"));
                break;
              default:
                msgBodyBean.setStr(""+message.getBody());
                // This body value is replaced by the MsgBodyBean JSON set after the switch.
                conversationBean.setBody(message.getBody()+"");
                break;
            }

            conversationBean.setMsgId(message.getMsgId());
            conversationBean.setFrom(message.getFrom());
            conversationBean.setTo(message.getTo());
            conversationBean.setType(message.getType()+"");
            // For every type, body ends up as MsgBodyBean JSON, so JavaScript parses it a second
            // time after parsing the list.
            conversationBean.setBody(new Gson().toJson(msgBodyBean));
            // History items get an empty display time; only getAllConversations formats one with
            // TimeUtil.
            conversationBean.setTime("");
            conversationBean.setMsgTime(message.getMsgTime());
            Log.e("key",conversationBean.getBody());
            Log.e("key",new Gson().toJson(conversationBean));
            Log.e("key",new Gson().toJson(message.getType()));
            Log.e("key",new Gson().toJson(message.getMsgTime()));

            conversationBean1=conversationBean;
          } catch (HyphenateException e) {
          }

          data.add(conversationBean1);
        }
      Log.e("getAllConversations",new Gson().toJson(data));

        WritableMap map = Arguments.createMap();
        // The list goes to JavaScript as one JSON string, not as a native array.
        map.putString("list",new Gson().toJson(data));
        map.putInt("aaa",11);
      Log.e("getAllConversations","414555");

        promise.resolve(map);


  }
  @ReactMethod
  public void markAllConversationsAsRead() {
    // Marks every loaded conversation read; no result reaches JavaScript.
    EMClient.getInstance().chatManager().markAllConversationsAsRead();
  }
  @ReactMethod
  public void getOneConversation(String chatId, Promise promise){
    // Gson serializes the SDK's conversation object as it is, so the JSON shape follows that
    // object's fields. An unknown id gives the JSON text "null".
    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId);

    WritableMap map = Arguments.createMap();
    map.putString("list",new Gson().toJson(conversation));
    promise.resolve(map);
  }
  @ReactMethod
  public void delChatRecord(String chatId, Promise promise){
    // The true argument also deletes the conversation's stored messages, and result reports
    // whether the SDK deleted it.
    boolean result= EMClient.getInstance().chatManager().deleteConversation(chatId,true);

    WritableMap map = Arguments.createMap();
    map.putBoolean("result",result);
    promise.resolve(map);
  }

  @ReactMethod
  public void getConversationUnreadCount(String chatId,Promise promise){
  // A chat id with no conversation reports 0 instead of failing.
  EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId);
  int unreadCount=0;
          if (conversation != null) {
              unreadCount = conversation.getUnreadMsgCount();
  }

  WritableMap map = Arguments.createMap();
  map.putInt("count",unreadCount);
  promise.resolve(map);
  }

  @ReactMethod
  public void markAllMessagesAsRead(String chatId){
    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId);
    if (conversation != null) {
      conversation.markAllMessagesAsRead();
    }
  }



  @ReactMethod
  public void getTotalUnreadCount(Promise promise){
  // Adds up the unread counts of every conversation the SDK has loaded. For example, two
  // conversations with 3 and 0 unread give a count of 3.
  Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();
  int totalUnreadCount = 0;
  EMConversation conversation;
  for (Map.Entry<String,EMConversation> entry: allConversations.entrySet()) {
    conversation=entry.getValue();
    totalUnreadCount += conversation.getUnreadMsgCount();
  }

  WritableMap map = Arguments.createMap();
  map.putInt("count",totalUnreadCount);
  promise.resolve(map);
  }

    @ReactMethod
  public void getAllConversations(int type,Promise promise) {
      String user=EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> conversationMap = EMClient.getInstance().chatManager().getAllConversations();
        List<ConversationBean> data = new ArrayList<ConversationBean>();
      Log.e("getAllConversations",""+conversationMap.size()) ;

        for (Map.Entry<String,EMConversation> entry: conversationMap.entrySet()) {
              Log.e("key",entry.getKey()) ;
            EMConversation emConversation = entry.getValue();
          ConversationBean conversationBean1 = new ConversationBean();

          try {
            if(emConversation.getAllMessages().size()>0){
              // The last element of getAllMessages is the newest message held in memory.
              EMMessage message =emConversation.getAllMessages().get(emConversation.getAllMessages().size()-1);

              // Caches the newest message's "user" JSON on the conversation, so the
              // empty-conversation branch below can still rebuild the entry after its messages are
              // gone.
              emConversation.setExtField(message.getStringAttribute("user"));
              Log.e("getAllConversations",""+message.getStringAttribute("user"));

              ConversationBean conversationBean = new Gson().fromJson(message.getStringAttribute("user"), ConversationBean.class);
              MsgBodyBean msgBodyBean = new MsgBodyBean();
              // The unread count is set only here; the empty-conversation branch leaves the bean's
              // value as it is.
              conversationBean.setUnread(emConversation.getUnreadMsgCount());

              String typ=""+message.getType();
              switch (typ){
                case "TXT":
                  EMTextMessageBody txtmessagebody = (EMTextMessageBody) message.getBody();

                  msgBodyBean.setTxt( txtmessagebody.getMessage());
                  break;
                case "IMAGE":
                  EMImageMessageBody imagemessagebody = (EMImageMessageBody) message.getBody();
                  // For image, file and video, the body JSON written here is replaced after the
                  // switch. MsgBodyBean only gets the body's string form, not its URLs.
                  conversationBean.setBody(new Gson().toJson(imagemessagebody));
                  msgBodyBean.setStr(""+message.getBody());

                  break;
                case "FILE":
                  EMNormalFileMessageBody filemessagebody = (EMNormalFileMessageBody) message.getBody();
                  conversationBean.setBody(new Gson().toJson(filemessagebody));
                  msgBodyBean.setStr(""+message.getBody());
                  break;
                case "VIDEO":
                  EMVideoMessageBody videomessagebody = (EMVideoMessageBody) message.getBody();
                  conversationBean.setBody(new Gson().toJson(videomessagebody));
                  msgBodyBean.setStr(""+message.getBody());

                  break;
                case "VOICE":
                  EMVoiceMessageBody voicemessagebody = (EMVoiceMessageBody) message.getBody();
                  msgBodyBean.setVoice(voicemessagebody.displayName());
                  msgBodyBean.setLocalurl(voicemessagebody.getLocalUrl());
                  msgBodyBean.setLength(voicemessagebody.getLength()+"");
                  msgBodyBean.setRemoteurl(voicemessagebody.getRemoteUrl());
                  break;
                case "CUSTOM":
                  EMCustomMessageBody custommessagebody = (EMCustomMessageBody) message.getBody();
                  msgBodyBean.setType(""+custommessagebody.getParams().get("type"));
                  msgBodyBean.setStr(""+custommessagebody.getParams().get("str"));
                  conversationBean.setBody(""+custommessagebody.getParams().get("str"));

                  break;
                default:
                  msgBodyBean.setStr(""+message.getBody());
                  conversationBean.setBody(message.getBody()+"");
                  break;
              }

              conversationBean.setType(message.getType()+"");
              conversationBean.setBody(new Gson().toJson(msgBodyBean));
              // Unlike history items and incoming messages, list entries get a display time
              // formatted by TimeUtil. msgTime keeps the raw value that the sort below compares.
              conversationBean.setTime(TimeUtil.getTimeFormatText(message.getMsgTime()));
              conversationBean.setMsgTime(message.getMsgTime());

              Log.e("key",conversationBean.getBody());
              Log.e("key",new Gson().toJson(conversationBean));
              Log.e("key",new Gson().toJson(message.getType()));
              Log.e("key",new Gson().toJson(message.getMsgTime()));
              Log.e("key",new Gson().toJson(entry.getValue().conversationId()));

              conversationBean1=conversationBean;
            }else{
              // no messages left: rebuild the entry from the cached user attribute, if any
              ConversationBean conversationBean = new Gson().fromJson(emConversation.getExtField(), ConversationBean.class);
              if (conversationBean == null) {
                conversationBean = new ConversationBean();
              }
              // Empty conversations get type "1" and a blank body and time. msgTime keeps the
              // cached or default value, and that value decides where they sort.
              conversationBean.setType("1");
              conversationBean.setBody("");
              conversationBean.setTime("");
              conversationBean1=conversationBean;

            }
          } catch (HyphenateException e) {
            // A missing "user" attribute gives an empty bean, which the type filters below treat
            // as a chattype other than "1".
            conversationBean1 = new ConversationBean();
          }
          if(type==0){
            data.add(conversationBean1);

          }else if(type==1){
            Log.d("IM", "群组id: " + entry.getKey());
            Log.d("IM", "用户IMid: " + user);
            // The group is looked up in the local cache first and fetched from the server only on
            // a miss. A server error skips this conversation and only logs it.
            EMGroup group = EMClient.getInstance().groupManager().getGroup(entry.getKey());
            try {
              if(group==null){group = EMClient.getInstance().groupManager().getGroupFromServer(entry.getKey());}
              // Filter 1 keeps chattype "1" entries in groups the current user owns, and other
              // entries in groups someone else owns. Filter 2 is the exact inverse.
              if("1".equals(conversationBean1.getChattype())){
                if(group.getOwner().equals(user)){
                  data.add(conversationBean1);
                }
              }else{

                if(!group.getOwner().equals(user)){
                  data.add(conversationBean1);
                }
              }
            } catch (HyphenateException e) {
              Log.e("IM", "获取群组信息失败", e);
            }
          }else if(type==2){
            Log.d("IM", "群组id: " + entry.getKey());
            Log.d("IM", "用户IMid: " + user);
            EMGroup group = EMClient.getInstance().groupManager().getGroup(entry.getKey());
            try {
              if(group==null){group = EMClient.getInstance().groupManager().getGroupFromServer(entry.getKey());}
              if("1".equals(conversationBean1.getChattype())){

                if(!group.getOwner().equals(user)){
                  data.add(conversationBean1);
                }
              }else{
                if(group.getOwner().equals(user)){
                  data.add(conversationBean1);
                }

              }
            } catch (HyphenateException e) {
              Log.e("IM", "获取群组信息失败", e);
            }




          }
        }

    // insertion sort by message time, newest first
    List<ConversationBean> newList = new ArrayList<>();
    // Each item is placed before the first entry with a smaller msgTime, or at the end if there is
    // none. For example, times 5, 9, 7 give [5], then [9, 5], then [9, 7, 5]. Equal times keep
    // their input order.
    for(int i=0 ;i<data.size();i++){
      if(i==0){
        newList.add(data.get(i));
      }else{
        int addIndex = -1;
        for(int j=0 ;j<newList.size();j++){
          if(newList.get(j).getMsgTime()<data.get(i).getMsgTime()){
            Log.e("getMsgTime",""+newList.get(j).getMsgTime());
            Log.e("getMsgTime",""+data.get(i).getMsgTime());
            addIndex=j;
            break;
          }

        }
        if(addIndex==-1){

          newList.add(data.get(i));
        }else{

          newList.add(addIndex,data.get(i));

        }
      }
    }


    Log.e("getAllConversations2",new Gson().toJson(data));
    Log.e("getAllConversations3",new Gson().toJson(newList));
        WritableMap map = Arguments.createMap();
    // The sorted newList is what is returned; data is only logged.
    map.putString("list",new Gson().toJson(newList));

    map.putInt("aaa",11);
    Log.e("getAllConversations","414555");

    promise.resolve(map);

  }

  /**
   * Builds the single listener shared by the whole module and stores it in msgListener; login is
   * what first calls it.
   */
  public void listener() {
    if (msgListener != null) {
      return; // every login calls this: one listener, or each message comes once per login
    }
    msgListener = new EMMessageListener() {
      @Override
      public void onMessageReceived(List<EMMessage> list) {
        Log.e("onMessageReceived","onMessageReceived");
        Log.e("onMessageReceived",new Gson().toJson(list.get(0)));
        Log.e("onMessageReceived",new Gson().toJson(list.get(0).toString()));
        for (EMMessage message : list) {
        // A missing "user" attribute gives an empty bean, so the message is still forwarded.
        ConversationBean conversationBean = null;
        try {
          conversationBean = new Gson().fromJson(message.getStringAttribute("user"), ConversationBean.class);
        } catch (HyphenateException e) {
          conversationBean = new ConversationBean();
        }
        MsgBodyBean msgBodyBean = new MsgBodyBean();

            // The body is flattened the same way as in getConversation, so "newMsg" items have the
            // same shape as history items.
            String type=""+message.getType();
            switch (type){
              case "TXT":
                EMTextMessageBody txtmessagebody = (EMTextMessageBody) message.getBody();

                msgBodyBean.setTxt(txtmessagebody.getMessage());
                break;
              case "IMAGE":
                EMImageMessageBody imagemessagebody = (EMImageMessageBody) message.getBody();
                msgBodyBean.setRemoteurl(imagemessagebody.getRemoteUrl());
                break;
              case "FILE":
                EMNormalFileMessageBody filemessagebody = (EMNormalFileMessageBody) message.getBody();
                msgBodyBean.setRemoteurl(filemessagebody.getRemoteUrl());
                break;
              case "VIDEO":
                EMVideoMessageBody videomessagebody = (EMVideoMessageBody) message.getBody();
                msgBodyBean.setRemoteurl(videomessagebody.getRemoteUrl());
                msgBodyBean.setThumbnailUrl(videomessagebody.getThumbnailUrl());
                break;
              case "VOICE":
                EMVoiceMessageBody voicemessagebody = (EMVoiceMessageBody) message.getBody();
                msgBodyBean.setVoice(voicemessagebody.displayName());
                msgBodyBean.setLocalurl(voicemessagebody.getLocalUrl());
                msgBodyBean.setLength(voicemessagebody.getLength()+"");
                msgBodyBean.setRemoteurl(voicemessagebody.getRemoteUrl());
                break;
              case "CUSTOM":
                EMCustomMessageBody custommessagebody = (EMCustomMessageBody) message.getBody();
                msgBodyBean.setType(""+custommessagebody.getParams().get("type"));
                msgBodyBean.setStr(""+custommessagebody.getParams().get("str"));
                break;
              default:
                msgBodyBean.setStr(""+message.getBody());
                conversationBean.setBody(message.getBody()+"");
                break;
            }

            conversationBean.setMsgId(message.getMsgId());
            conversationBean.setFrom(message.getFrom());
            conversationBean.setTo(message.getTo());
            conversationBean.setType(message.getType()+"");
            conversationBean.setBody(new Gson().toJson(msgBodyBean));
            conversationBean.setTime("");
            conversationBean.setMsgTime(message.getMsgTime());


        // Each message is emitted as "newMsg", with its conversation id under "msg" and the bean
        // JSON under "item". This happens before any notification logic runs.
        WritableMap map = Arguments.createMap();
            map.putString("msg",message.conversationId());
        map.putString("item",new Gson().toJson(conversationBean));
        sendEvent(reactContext,"newMsg",map);


          // A notification is posted only while MainActivity.backgroud is true; otherwise
          // JavaScript gets the event alone.
          if(MainActivity.backgroud==false){
            continue;
          }
            Intent intent = new Intent(reactContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent operation = null;
            // Android 12 and later require a mutability flag on PendingIntent, so FLAG_IMMUTABLE
            // is used there. All messages share request code 0 and the same intent, which brings
            // MainActivity to the top.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
              operation = PendingIntent.getActivity(reactContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
              operation = PendingIntent.getActivity(reactContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }
            // Posted on the "MESSAGE" channel, which has to exist on Android 8 and later for the
            // notification to appear. The title and text are fixed and do not include message
            // content.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(reactContext, "MESSAGE")
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.logo)
                    .setContentTitle("您有一条新消息").setContentText("点击查看详情")
                    .setContentIntent(operation)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(reactContext);
            // The notification id is the current time in seconds. Messages that arrive within the
            // same second replace each other's notification, while later ones stack.
            notificationManagerCompat.notify((int)(System.currentTimeMillis()/1000L), builder.build());
        }
      }
      @Override
      public void onCmdMessageReceived(List<EMMessage> list) {

        Log.e("onMessageReceived2","onCmdMessageReceived1222");
        Log.e("onMessageReceived3",new Gson().toJson(list.get(0)));
        Log.e("onMessageReceived4",new Gson().toJson(list.get(0).toString()));
        // Each command message becomes a "newCmdMsg" event carrying the action string, the
        // recipient id under chatId and, when present, the "user" attribute. If that attribute is
        // missing, "user" is simply left out.
        for (EMMessage message : list) {
            WritableMap map = Arguments.createMap();

            EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
            map.putString("body",cmdMsgBody.action());
            map.putString("chatId",message.getTo());
            try {
              map.putString("user",message.getStringAttribute("user"));
            } catch (HyphenateException e) {
              e.printStackTrace();
            }
            sendEvent(reactContext,"newCmdMsg",map);
        }
      }
      // The read, delivered, recalled and changed callbacks are only logged; JavaScript is not
      // told about them.
      @Override
      public void onMessageRead(List<EMMessage> list) {

        Log.e("onMessageReceived","onMessageRead");

      }
      @Override
      public void onMessageDelivered(List<EMMessage> list) {
        Log.e("onMessageReceived","onMessageDelivered");

      }
      @Override
      public void onMessageRecalled(List<EMMessage> list) {
        Log.e("onMessageReceived","onMessageRecalled");

      }
      @Override
      public void onMessageChanged(EMMessage emMessage, Object change) {
        Log.e("onMessageReceived","onMessageChanged");

      }
    };
    EMClient.getInstance().chatManager().addMessageListener(msgListener);
  }


  /**
   * Emits through React Native's device event emitter; JavaScript subscribes by event name, which
   * here is "newMsg" or "newCmdMsg".
   */
  private void sendEvent(ReactContext reactContext,
                         String eventName,
                         WritableMap params) {
    reactContext
                     .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                     .emit(eventName, params);
  }

  /**
   * Stays null until the first listener() call; its non-null value is what prevents a second
   * registration.
   */
  private EMMessageListener msgListener ;

  /**
   * Overwrites the current user's profile. Nickname, avatar and phone come from JavaScript, email
   * is built from name, and birth, signature and gender are fixed values. Both callbacks are
   * empty, so JavaScript gets no result.
   */
  @ReactMethod
  public void updateOwnInfo(String name,String phone,String url) {

            EMUserInfo info = new EMUserInfo();
    info.setUserId(EMClient.getInstance().getCurrentUser());
            info.setNickName(name);
    info.setAvatarUrl(url);
            info.setBirth("2000.10.10");
            info.setSignature("坚持就是胜利");
            info.setPhoneNumber(phone);
            info.setEmail(name+"@chat.example");
            info.setGender(1);
    EMClient.getInstance().userInfoManager().updateOwnInfo(info, new EMValueCallBack<String>() {
              @Override
              public void onSuccess(String value) {
                //修改个人信息成功
              }

              @Override
              public void onError(int error, String errorMsg) {
                //修改个人信息失败
              }
            });
  }


  /**
   * Runs face verification in two steps. initAdvSdk first logs in with the caller's parameters; on
   * success, startWbFaceVerifySdk opens the verification screen. The Promise resolves 1 for a
   * passed check and 2 for a failed one, and rejects with the SDK error code and description when
   * login fails.
   */
  @ReactMethod
  public void face(String faceId,String agreementNo,String openApiAppId,String openApiAppVersion,
                           String openApiNonce,String userId,String userSign,String verifyMode,String keyLicence,Promise promise) {
    // The parameters pass through MessageEvent and are read back unchanged into the SDK input.
    // verifyMode is stored on the event, while the SDK input uses FaceVerifyStatus.Mode.GRADE.
    MessageEvent event=new MessageEvent();
    event.setFaceId(faceId);
    event.setAgreementNo(agreementNo);
    event.setOpenApiAppId(openApiAppId);
    event.setOpenApiAppVersion(openApiAppVersion);
    event.setOpenApiNonce(openApiNonce);
    event.setUserId(userId);
    event.setUserSign(userSign);
    event.setVerifyMode(verifyMode);
    event.setKeyLicence(keyLicence);

    /**********接入方需要把以下字段传给刷脸模块*************/
    Bundle inputData = new Bundle();
    // 准备登录所需要的参数， 传给刷脸模块
    String inputFaceId = event.getFaceId();
    String orderNo = event.getAgreementNo();
    String appId = event.getOpenApiAppId();
    String apiVersion = event.getOpenApiAppVersion();
    String nonce = event.getOpenApiNonce();
    String inputUserId = event.getUserId();
    String sign = event.getUserSign();
    /************************************************/


    inputData.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
      inputFaceId, orderNo, appId,
      apiVersion, nonce, inputUserId, sign, FaceVerifyStatus.Mode.GRADE, event.getKeyLicence()));
    inputData.putBoolean("showSuccessPage", true);
    inputData.putBoolean("showFailPage", true);
    // 颜色模式
    inputData.putString("colorMode","white");
    // 上传提示语
    inputData.putString("customerTipsInUpload", "已提交审核，请等待结果");
    // 界面类型
    inputData.putInt("uiType", 1);
    // 比对类型
    inputData.putString("compareType", "idCard");
    // 是否需要上传视频
    inputData.putBoolean("videoUpload", true);
    // 是否需要视频检测
    inputData.putBoolean("videoCheck", false);
    // 是否需要开启闭眼检测
    inputData.putBoolean("isDetectCloseEyes", false);
    // 是否需要播放提示音
    inputData.putBoolean("playVoice", false);


    WbCloudFaceVerifySdk.getInstance().initAdvSdk(reactContext, inputData, new WbCloudFaceVerifyLoginListener() {
      @Override
      public void onLoginSuccess() {
        // getCurrentActivity is read when login succeeds, so verification opens over whatever
        // activity is in front at that moment.
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(getCurrentActivity(), new WbCloudFaceVerifyResultListener() {
          @Override
          public void onFinish(WbFaceVerifyResult wbFaceVerifyResult) {
            if (wbFaceVerifyResult != null) {
              Log.e("getAllConversations","414555");

              if (wbFaceVerifyResult.isSuccess()) {
                promise.resolve(1);
                Log.e("WbCloudFaceVerifySdk","刷脸成功！");
              } else {
                promise.resolve(2);
                Log.e("WbCloudFaceVerifySdk","刷脸失败！");
              }
            }
          }
        });
      }

      @Override
      public void onLoginFailed(WbFaceError wbFaceError) {
        Log.e("WbCloudFaceVerifySdk",""+wbFaceError.getCode());
        // The SDK's error code is already a string and is used directly as the Promise code.
        promise.reject(wbFaceError.getCode(), wbFaceError.getDesc());
      }
    });

  }


}
