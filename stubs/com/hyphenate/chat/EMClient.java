// Stand-in for the Hyphenate IM SDK's client (the SDK can't be had here; see README). It holds
// the chat server too, in memory: accounts, each user's conversations, messages waiting for
// their recipient's next login, groups, profiles and push tokens. What the server keeps goes to
// the log (tag EMServer). Every callback is posted to the main looper, after its call returns.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMClient {
  static final String TAG = "EMServer";
  private static EMClient instance;

  final Map<String, String> accounts = new HashMap<>();
  final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
  final Map<String, List<EMMessage>> offline = new HashMap<>();
  final Map<String, EMGroup> groups = new HashMap<>();
  final Map<String, String> profiles = new HashMap<>();
  final Map<String, String> pushTokens = new HashMap<>();
  private Path store;
  private long lastMsgId;

  private final EMChatManager chatManager = new EMChatManager(this);
  private final EMGroupManager groupManager = new EMGroupManager(this);
  private final EMUserInfoManager userInfoManager = new EMUserInfoManager(this);
  private String currentUser;

  public static synchronized EMClient getInstance() {
    if (instance == null) {
      instance = new EMClient();
    }
    return instance;
  }

  static void post(Runnable callback) {
    new Handler(Looper.getMainLooper()).post(callback);
  }

  public void createAccount(String user, String pwd) throws HyphenateException {
    if (user == null || user.isEmpty() || pwd == null || pwd.isEmpty()) {
      throw new HyphenateException(1, "user name or password is empty");
    }
    if (accounts.containsKey(user)) {
      throw new HyphenateException(2, "user already exists: " + user);
    }
    accounts.put(user, pwd);
    Log.i(TAG, "account created: " + user);
  }

  public void login(String user, String pwd, EMCallBack callBack) {
    if (!accounts.containsKey(user)) {
      post(() -> callBack.onError(3, "user not found: " + user));
      return;
    }
    if (!accounts.get(user).equals(pwd)) {
      post(() -> callBack.onError(4, "wrong password"));
      return;
    }
    currentUser = user;
    post(callBack::onSuccess);
    List<EMMessage> waiting = offline.remove(user);
    if (waiting != null) {
      post(() -> chatManager.deliver(waiting));
    }
  }

  public void logout(boolean unbindToken) {
    currentUser = null;
  }

  public boolean isLoggedIn() {
    return currentUser != null;
  }

  public boolean isConnected() {
    return currentUser != null;
  }

  public String getCurrentUser() {
    return currentUser;
  }

  public EMChatManager chatManager() {
    return chatManager;
  }

  public EMGroupManager groupManager() {
    return groupManager;
  }

  public EMUserInfoManager userInfoManager() {
    return userInfoManager;
  }

  public void sendHMSPushTokenToServer(String token) {
    pushTokens.put(currentUser, token);
    Log.i(TAG, "push token of " + currentUser + ": " + token);
  }

  Map<String, EMConversation> conversationsOf(String user) {
    return conversations.computeIfAbsent(user, u -> new HashMap<>());
  }

  EMConversation conversation(String user, String id) {
    return conversationsOf(user).computeIfAbsent(id, EMConversation::new);
  }

  synchronized String nextMsgId() {
    return String.valueOf(++lastMsgId);
  }

  synchronized Path store() throws IOException {
    if (store == null) {
      store = Files.createTempDirectory("em-server");
    }
    return store;
  }

  List<String> recipients(EMMessage message) {
    List<String> to = new ArrayList<>();
    if (message.getChatType() == EMMessage.ChatType.GroupChat) {
      EMGroup group = groups.computeIfAbsent(message.getTo(), id -> new EMGroup(message.getFrom()));
      group.members.add(message.getFrom());
      to.addAll(group.members);
    } else {
      to.add(message.getTo());
    }
    to.remove(message.getFrom());
    return to;
  }
}
