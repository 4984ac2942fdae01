/*
 * Drives ImModule the way the React Native host would, under Robolectric. It collects the module's
 * @ReactMethod methods by name, then for each line of the calls file does four things: builds the
 * arguments from the JSON, supplies Promise and Callback itself, invokes the method, and prints
 * the call and its first answer.
 */
package com.mellator.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part, as React Native plays it: loads ImPackage and runs the calls in the file given
 * with -Dcalls=FILE, one a line: a method name and a JSON array of its arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class ImHostExample {
  @Test
  public void run() throws Exception {
    // Robolectric's captured Log output goes to standard output, so logged events and server lines
    // appear between the > and < lines.
    ShadowLog.stream = System.out;
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    // Gives the module a current activity; without it, methods that need one, such as
    // openNetworkSettings, report failure.
    context.onHostResume(activity);
    NativeModule module = new ImPackage().createNativeModules(context).get(0);
    Map<String, Method> methods = new HashMap<>();
    for (Method method : module.getClass().getMethods()) {
      // put returns the previous entry, so a second exported method of the same name throws
      // instead of silently replacing the first.
      if (method.isAnnotationPresent(ReactMethod.class) && methods.put(method.getName(), method) != null) {
        throw new IllegalStateException(module.getName() + " exports two methods named " + method.getName());
      }
    }
    for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
      if (line.isBlank() || line.startsWith("#")) {
        continue;
      }
      String name = line.split(" ", 2)[0];
      // The rest of the line must be one JSON array. For "sendMessage ["hi","bob","{}",false]"
      // that is the text after the name, leading space included; with nothing there,
      // getAsJsonArray throws.
      JsonArray json = JsonParser.parseString(line.substring(name.length())).getAsJsonArray();
      // An unknown name leaves method null, and the next use throws NullPointerException, ending
      // the run.
      Method method = methods.get(name);
      List<String> got = new ArrayList<>();
      Object[] args = new Object[method.getParameterCount()];
      // i walks the parameters and j only the JSON values, because Promise and Callback take no
      // value from the line: sendMessage's five parameters use four values.
      for (int i = 0, j = 0; i < args.length; i++) {
        Class<?> type = method.getParameterTypes()[i];
        if (type == Promise.class) {
          args[i] = new Promise() {
            public void resolve(Object value) { got.add("resolve " + value); }

            public void reject(String code, String message) { got.add("reject " + code + " " + message); }
          };
        } else if (type == Callback.class) {
          args[i] = (Callback) values -> got.add("invoke " + Arrays.toString(values));
        } else {
          // Gson converts each value to the parameter's type, 3 to int or "bob" to String. Too few
          // values make json.get throw IndexOutOfBoundsException; extra values are ignored.
          args[i] = new Gson().fromJson(json.get(j++), type);
        }
      }
      System.out.println("> " + line);
      method.invoke(module, args);
      boolean answers = Arrays.asList(method.getParameterTypes()).stream()
          .anyMatch(t -> t == Promise.class || t == Callback.class);
      // Always idles the main looper once. For a method that answers, it keeps waiting up to 20
      // rounds of 50 ms, about a second, for answers coming from other threads.
      for (int wait = 0; wait < 20 && (wait == 0 || answers && got.isEmpty()); wait++) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
      }
      // Prints only the first answer. "done" means the method had nothing to answer through; "no
      // answer" means the wait ran out.
      System.out.println("< " + (got.isEmpty() ? (answers ? "no answer" : "done") : got.get(0)));
    }
  }
}
