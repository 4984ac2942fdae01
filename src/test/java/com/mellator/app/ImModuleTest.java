/*
 * Exercises ImModule against the chat client's in-memory server under Robolectric. setUp resets
 * the client so each test starts with only amy, bob and cat, and builds a module around a started
 * MainActivity. Answers go to got through promise(), and answer() runs the main looper before
 * taking the first one. Events sent to JS, push tokens and profiles are checked through the log
 * tags RCTDeviceEventEmitter and EMServer.
 */
package com.mellator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ImModuleTest {
  /**
   * The user attribute each send carries, with chattype 0 for a one-to-one chat.
   */
  private static final String USER = "{\"chattype\":\"0\"}";
  /**
   * chattype 1 marks a group chat, which getAllConversations filters on.
   */
  private static final String GROUP_USER = "{\"chattype\":\"1\"}";
  /**
   * Every resolve value and reject text, in order, until answer() drains it.
   */
  private final List<Object> got = new ArrayList<>();
  private ActivityController<MainActivity> activity;
  private ImModule module;

  @Before
  public void setUp() throws Exception {
    // This relies on EMClient keeping its instance in a private static field named instance;
    // renaming that field breaks every test here.
    Field client = EMClient.class.getDeclaredField("instance"); // a fresh chat server each test
    client.setAccessible(true);
    client.set(null, null);
    activity = Robolectric.buildActivity(MainActivity.class).setup();
    module = load(activity.get());
    for (String user : new String[] {"amy", "bob", "cat"}) {
      module.createAccount(user, "pw", promise());
    }
    // Drops the three createAccount answers, so each test's first answer() sees only its own
    // calls.
    got.clear();
  }

  /**
   * A null current gives a module with no current activity. Each call builds a new context and
   * module.
   */
  private ImModule load(MainActivity current) {
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    if (current != null) {
      context.onHostResume(current);
    }
    return (ImModule) new ImPackage().createNativeModules(context).get(0);
  }

  private Promise promise() {
    return new Promise() {
      public void resolve(Object value) { got.add(value); }

      public void reject(String code, String message) { got.add("reject " + code + " " + message); }
    };
  }

  /** What JS got first, once the main looper has run the callbacks; null for nothing. */
  private Object answer() {
    // Callbacks posted to the main looper run only when it is idled, so without this their answers
    // would be missed.
    shadowOf(Looper.getMainLooper()).idle();
    Object first = got.isEmpty() ? null : got.get(0);
    // Later answers are discarded, so after several calls only the first one's answer is seen.
    got.clear();
    return first;
  }

  private void login(String user) {
    // Clears stale answers first, so the "1" checked below belongs to this login.
    answer();
    // Logging out first lets a test switch users mid-test; logout has no answer to check.
    module.logout();
    module.login(user, "pw", promise());
    assertEquals("1", answer());
  }

  private JsonArray list(Object map) {
    // Module answers are maps whose list entry holds a JSON string, parsed here.
    return JsonParser.parseString((String) ((Map<?, ?>) map).get("list")).getAsJsonArray();
  }

  private JsonArray messages(String chatId) {
    // Page size 0 returns all six messages in the send test, so here it acts as no limit.
    module.getConversation("", 0, chatId, true, promise());
    return list(answer());
  }

  private List<String> logged(String tag) {
    return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
  }

  @Test
  public void createAccountLoginStatusAndLogout() throws Exception {
    module.login("amy", "pw", promise());
    assertEquals("1", answer());
    module.checkStatus(promise());
    // Prints as {isConnected=..., isLoggedIn=...} in put order, because WritableMap here is a
    // LinkedHashMap.
    assertEquals("{isConnected=true, isLoggedIn=true}", answer().toString());
    // The token is sent from another thread, as HMSPushHelper does it, so this polls the log for
    // up to 100 rounds of 20 ms, two seconds.
    for (int wait = 0; wait < 100 && logged("EMServer").stream().noneMatch(m -> m.startsWith("push token of amy: ")); wait++) {
      Thread.sleep(20);
    }
    assertTrue(logged("EMServer").stream().anyMatch(m -> m.startsWith("push token of amy: ")));
    module.logout();
    module.checkStatus(promise());
    assertEquals("{isConnected=false, isLoggedIn=false}", answer().toString());
  }

  @Test
  public void loginRefusedForWrongPasswordOrUnknownUser() {
    module.createAccount("amy", "taken", promise());
    // Reject codes: 2 for a name already taken, 4 for a wrong password, 3 for an unknown user,
    // each with the server's message.
    assertEquals("reject 2 user already exists: amy", answer());
    module.login("amy", "taken", promise());
    assertEquals("reject 4 wrong password", answer());
    // An empty user name counts as unknown.
    module.login("", "pw", promise());
    assertEquals("reject 3 user not found: ", answer());
  }

  @Test
  public void openNetworkSettingsNeedsAnActivity() {
    List<Object> values = new ArrayList<>();
    Callback callback = args -> values.add(args[0]);
    module.openNetworkSettings(callback);
    // With a current activity, the app's details screen is started and the callback gets true.
    Intent started = shadowOf(activity.get()).getNextStartedActivity();
    assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
    assertEquals("package:com.mellator.app", started.getDataString());
    // With no current activity nothing starts and the callback gets false.
    load(null).openNetworkSettings(callback);
    assertEquals(List.of(true, false), values);
  }

  @Test
  public void sendsEachKindAndTheRecipientGetsThemAtLogin() {
    login("amy");
    // Relative paths, so the test must run from the project root. There pom.xml serves as any
    // existing file, and this image as picture and thumbnail.
    String image = "src/main/res/mipmap/logo.png";
    module.sendMessage("hi", "bob", USER, false, promise());
    // Sends resolve 1 on success; sendVideoMessage alone resolves true.
    assertEquals(1, answer());
    module.createVoiceSendMessage("pom.xml", 3, "bob", USER, false, promise());
    assertEquals(1, answer());
    module.createImageSendMessage(image, "bob", USER, false, promise());
    assertEquals(1, answer());
    module.sendVideoMessage("pom.xml", image, 5, "bob", USER, false, promise());
    assertEquals(true, answer());
    module.createFileSendMessage("pom.xml", "bob", USER, false, promise());
    assertEquals(1, answer());
    module.createSendMessage("rose", "a rose", "bob", USER, false, promise());
    assertEquals(1, answer());
    module.createSendcmdMsg("typing", "bob", USER, false, promise());
    assertEquals(1, answer());
    // Six, not seven: the command message is never added to a conversation, only queued for
    // delivery.
    assertEquals(6, messages("bob").size());

    login("bob");
    // Bob gets amy's waiting messages at login, in send order.
    JsonArray received = messages("amy");
    List<String> types = new ArrayList<>();
    received.forEach(item -> types.add(item.getAsJsonObject().get("type").getAsString()));
    assertEquals(List.of("TXT", "VOICE", "IMAGE", "VIDEO", "FILE", "CUSTOM"), types);
    JsonObject video = JsonParser.parseString(received.get(3).getAsJsonObject().get("body").getAsString()).getAsJsonObject();
    // The video was uploaded into the server's store, so its remote URL is a file: URL.
    assertTrue(video.get("remoteurl").getAsString().startsWith("file:"));
    assertTrue(video.get("thumbnailUrl").getAsString().endsWith("logo.png"));
    // A custom message's body holds its two parameters as type and str.
    assertEquals("{\"type\":\"rose\",\"str\":\"a rose\"}", received.get(5).getAsJsonObject().get("body").getAsString());
    List<String> events = logged("RCTDeviceEventEmitter");
    // Seven events, one per message. The command's newCmdMsg comes last because deliver hands over
    // commands after the others.
    assertEquals(7, events.size());
    assertTrue(events.get(0).startsWith("newMsg {msg=amy, item={\"chattype\":\"0\",\"msgId\":\"1\",\"from\":\"amy\""));
    assertEquals("newCmdMsg {body=typing, chatId=bob, user=" + USER + "}", events.get(6));
  }

  @Test
  public void sendsFailWhenLoggedOutOrTheFileIsMissing() {
    module.sendMessage("hi", "bob", USER, false, promise());
    // Sending while logged out resolves 2 rather than rejecting.
    assertEquals(2, answer());
    login("amy");
    module.createFileSendMessage("missing.txt", "bob", USER, false, promise());
    // A missing file also resolves 2.
    assertEquals(2, answer());
    module.sendVideoMessage("missing.mp4", "missing.png", 5, "bob", USER, false, promise());
    // For video, a missing file rejects instead, with code 6, the upload failure.
    assertTrue(answer().toString().startsWith("reject 6 "));
  }

  @Test
  public void getConversationPagesOlderThanMsgIdAndUnknownChatIsEmpty() {
    login("amy");
    for (String text : new String[] {"one", "two", "three"}) {
      module.sendMessage(text, "bob", USER, false, promise());
    }
    // Pages newest first but lists each page oldest first: with no msgId and size 2, the page is
    // two, three.
    module.getConversation("", 2, "bob", false, promise());
    JsonArray page = list(answer());
    assertEquals(2, page.size());
    assertEquals("{\"txt\":\"two\"}", page.get(0).getAsJsonObject().get("body").getAsString());
    // Passing the page's first msgId asks for what is older, leaving only one.
    module.getConversation(page.get(0).getAsJsonObject().get("msgId").getAsString(), 2, "bob", false, promise());
    page = list(answer());
    assertEquals(1, page.size());
    assertEquals("{\"txt\":\"one\"}", page.get(0).getAsJsonObject().get("body").getAsString());
    // A chat never used gives an empty list rather than a reject.
    assertEquals(0, messages("nobody").size());
  }

  @Test
  public void getOneConversationAndDelChatRecord() {
    login("amy");
    module.sendMessage("hi", "bob", USER, false, promise());
    module.getOneConversation("bob", promise());
    JsonObject conversation = JsonParser.parseString((String) ((Map<?, ?>) answer()).get("list")).getAsJsonObject();
    assertEquals("bob", conversation.get("conversationId").getAsString());
    assertEquals(1, conversation.getAsJsonArray("messages").size());
    module.delChatRecord("bob", promise());
    // Deleting reports true once; a second delete of the same chat reports false.
    assertEquals("{result=true}", answer().toString());
    module.delChatRecord("bob", promise());
    assertEquals("{result=false}", answer().toString());
    // After deletion the chat reads as empty.
    assertEquals(0, messages("bob").size());
  }

  @Test
  public void unreadCountsAndMarkingRead() {
    login("amy");
    module.sendMessage("one", "bob", USER, false, promise());
    module.sendMessage("two", "bob", USER, false, promise());
    login("cat");
    module.sendMessage("three", "bob", USER, false, promise());
    login("bob");
    module.getConversationUnreadCount("amy", promise());
    // Bob got two messages from amy and one from cat, so amy's chat has 2 unread and the total is
    // 3.
    assertEquals("{count=2}", answer().toString());
    module.getConversationUnreadCount("nobody", promise());
    // A chat never used counts 0.
    assertEquals("{count=0}", answer().toString());
    module.getTotalUnreadCount(promise());
    assertEquals("{count=3}", answer().toString());
    module.markAllMessagesAsRead("amy");
    module.getTotalUnreadCount(promise());
    // Marking amy's chat read leaves cat's 1.
    assertEquals("{count=1}", answer().toString());
    module.markAllConversationsAsRead();
    module.getTotalUnreadCount(promise());
    assertEquals("{count=0}", answer().toString());
  }

  private List<String> conversations(int type) {
    module.getAllConversations(type, promise());
    List<String> bodies = new ArrayList<>();
    list(answer()).forEach(item -> bodies.add(item.getAsJsonObject().get("body").getAsString()));
    return bodies;
  }

  @Test
  public void getAllConversationsNewestFirstAndSplitByChattypeAndGroupOwner() throws Exception {
    login("bob");
    module.sendMessage("bob group", "g2", GROUP_USER, true, promise());
    login("amy");
    module.sendMessage("amy group", "g1", GROUP_USER, true, promise());
    // The sleeps keep send times apart, so the newest-first order below is fixed.
    Thread.sleep(5);
    module.sendMessage("in bob group", "g2", GROUP_USER, true, promise());
    Thread.sleep(5);
    module.sendMessage("to bob", "bob", USER, false, promise());
    answer();
    // Type 0 lists every conversation, newest first. Type 1 gives only g1, the group amy sent to
    // first. Type 2 gives only g2, which bob used first.
    assertEquals(List.of("{\"txt\":\"to bob\"}", "{\"txt\":\"in bob group\"}", "{\"txt\":\"amy group\"}"), conversations(0));
    assertEquals(List.of("{\"txt\":\"amy group\"}"), conversations(1));
    assertEquals(List.of("{\"txt\":\"in bob group\"}"), conversations(2));
    module.getAllConversations(0, promise());
    // The latest message was just sent, so its time text is 刚刚.
    assertEquals("刚刚", list(answer()).get(0).getAsJsonObject().get("time").getAsString());
  }

  @Test
  public void timeTextByAge() {
    long now = System.currentTimeMillis();
    Calendar midnight = Calendar.getInstance();
    midnight.set(Calendar.HOUR_OF_DAY, 0);
    midnight.set(Calendar.MINUTE, 0);
    midnight.set(Calendar.SECOND, 0);
    // Unlike TimeUtil, this keeps the current milliseconds, so today can be up to 999 ms past
    // midnight; the offsets below leave room for that.
    long today = midnight.getTimeInMillis();
    assertEquals("刚刚", TimeUtil.getTimeFormatText(now - 10_000));
    // 5 minutes and 1 second floors to 5分钟前.
    assertEquals("5分钟前", TimeUtil.getTimeFormatText(now - 5 * 60_000 - 1000));
    long twoHours = now - 2 * 3600_000 - 1000;
    // Two hours ago gives hour text only while still today; in the first two hours after midnight
    // it falls into yesterday.
    assertEquals(twoHours >= today ? "2小时前" : "昨天", TimeUtil.getTimeFormatText(twoHours));
    assertEquals("昨天", TimeUtil.getTimeFormatText(today - 3600_000));
    midnight.add(Calendar.DAY_OF_MONTH, -2);
    // One second after midnight two days back is older than yesterday, so it gets the %tF date,
    // the same yyyy-MM-dd.
    assertEquals(String.format("%tF", midnight), TimeUtil.getTimeFormatText(today - 2 * 86400_000L + 1000));
  }

  @Test
  public void newMsgAlwaysButANotificationOnlyInTheBackground() {
    login("amy");
    module.sendMessage("first", "bob", USER, false, promise());
    // Sent straight through the chat manager, this message has no user attribute, yet it still
    // gives a newMsg event.
    EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("no user attribute", "bob"));
    login("bob");
    NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    // While the activity is resumed, nothing is notified.
    assertEquals(0, shadowOf(notifications).size());
    login("amy");
    module.sendMessage("second", "bob", USER, false, promise());
    // Stopping the activity sets MainActivity.backgroud, so only the second message, delivered at
    // bob's next login, is notified.
    activity.pause().stop();
    login("bob");
    // Three events: first, the one without a user attribute, and second.
    assertEquals(3, logged("RCTDeviceEventEmitter").size());
    assertTrue(logged("RCTDeviceEventEmitter").get(1).contains("no user attribute"));
    Notification notification = shadowOf(notifications).getAllNotifications().get(0);
    assertEquals(1, shadowOf(notifications).size());
    assertEquals("MESSAGE", notification.getChannelId());
    // Tapping the notification opens MainActivity.
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
  }

  @Test
  public void updateOwnInfoKeepsTheProfileOnTheServer() {
    login("amy");
    module.updateOwnInfo("Amy", "555-0100", "https://example.invalid/amy.png");
    answer();
    // The profile is read back from the server's EMServer log line; get throws if no such line
    // exists, failing the test.
    String profile = logged("EMServer").stream().filter(m -> m.startsWith("profile of amy: ")).findFirst().get();
    assertTrue(profile.contains("\"nickName\":\"Amy\"") && profile.contains("\"phoneNumber\":\"555-0100\""));
  }

  @Test
  public void faceEndsInTheRefusedLicenceOrAMissingField() {
    module.face("face", "order", "app", "1.0.0", "nonce", "amy", "sign", "GRADE", "licence", promise());
    // A full input reaches the verifier, which refuses the licence.
    assertEquals("reject LICENCE_REFUSED the SDK licence is refused", answer());
    module.face("face", "order", "app", "1.0.0", "nonce", "amy", "", "GRADE", "licence", promise());
    // An empty userSign is refused before the verifier runs, as a missing field.
    assertEquals("reject INPUT_MISSING a field of inputData is missing", answer());
    // Each outcome is also logged under WbCloudFaceVerifySdk, in call order.
    assertEquals(List.of("LICENCE_REFUSED", "INPUT_MISSING"), logged("WbCloudFaceVerifySdk"));
  }
}
