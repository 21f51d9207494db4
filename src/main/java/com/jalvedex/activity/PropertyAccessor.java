/*
 * Reads and writes object properties by reflection along dot-separated key paths, calling public
 * getX or setX methods found by name. getProperty walks each segment through getSimpleProperty;
 * setProperty walks every segment but the last the same way, then hands the last segment and a
 * JSON-formatted value to setSimpleProperty. Failures are logged and result in null or no change
 * rather than exceptions.
 */
package com.jalvedex.activity;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public final class PropertyAccessor
{
  private static final Object[] EMPTY_ARGS = new Object[0];

  /**
   * Upper-cases only the first character, so "userId" becomes "UserId"; an empty name, or one that
   * already starts upper-case, is returned as is.
   */
  public static String capitalize(String name) {
    if (!StringUtil.isEmpty(name) && !Character.isUpperCase(name.charAt(0)))
      return name.substring(0, 1).toUpperCase() + name.substring(1);
    return name;
  }

  /**
   * "session.user.name" calls getSession(), then getUser() on its result, then getName(); a null
   * at any step stops the walk and returns null.
   */
  public static Object getProperty(Object object, String keyPath) {
    if (object != null && keyPath != null)
      try {
        String[] parts = keyPath.split("\\.");
        Object root = null;
        for (int i = 0; i < parts.length; i++) {
          String key = parts[i];
          if (i == 0)
            root = object;
          root = getSimpleProperty(root, key);
          if (root == null)
            break;
        }
        return root;
      } catch (Exception e) {
        Log.w(e, "Failed to get property %s from %s", keyPath, object);
      }
    return null;
  }

  /**
   * Matches methods by name only and invokes the first match with no arguments. A missing getter
   * gives null, and a failed invocation is logged and also gives null.
   */
  public static Object getSimpleProperty(Object object, String key)
  {
    if (object != null && key != null)
      try {
        String methodName = "get" + capitalize(key);
        Method[] methods = object.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
          Method method = methods[i];
          if (method.getName().equals(methodName)) {
            return method.invoke(object, EMPTY_ARGS);
          }
        }
      } catch (Exception e) {
        Log.w(e, "Failed to get simple property %s from %s", key, object);
      }
    return null;
  }

  /**
   * The int travels as JSON number text, for example 7 becomes "7", which setSimpleProperty parses
   * back into an argument.
   */
  public static void setProperty(Object object, String keyPath, int value) {
    try {
      setProperty(object, keyPath, JSONObject.numberToString(value));
    } catch (JSONException e) {
      Log.w(e, "Failed to set int property %s, %s, %d", object, keyPath, value);
    }
  }

  /**
   * Uses getters for the intermediate segments; a null on the way stops the walk silently, so
   * nothing is set.
   */
  public static void setProperty(Object object, String keyPath, String value)
  {
    if (object != null && keyPath != null)
      try {
        String[] parts = keyPath.split("\\.");
        Object root = object;
        for (int i = 0; i < parts.length; i++) {
          String key = parts[i];
          if (i < parts.length - 1) {
            root = getSimpleProperty(root, key);
            if (root == null) {
              break;
            }
          } else {
            setSimpleProperty(root, key, value);
          }
        }
      } catch (Exception e) {
        Log.w(e, "Failed to setProperty %s, %s, %s", object, keyPath, value);
      }
  }

  /**
   * Tries each public method with the setter's name until one invocation succeeds, logging each
   * failure; if none succeeds, the object is left unchanged.
   */
  public static void setSimpleProperty(Object object, String key, String value)
  {
    if (object != null && key != null)
      try {
        String methodName = "set" + capitalize(key);

        Method[] methods = object.getClass().getMethods();

        for (int i = 0; i < methods.length; i++) {
          Method method = methods[i];
          if (method.getName().equals(methodName)) {
            // The value is parsed as JSON into the argument array once for each matching method.
            Object[] args = JsonUtil.parseJsonAsArray(value);
            try {
              method.invoke(object, args);
              return;
            } catch (Exception e) {
              Log.w(e, "Failed to invoke %s, %s, %s, %s, %s", object, key, value, method, args);
            }
          }
        }
      } catch (Exception e) {
        Log.w(e, "Failed to setSimpleProperty %s, %s, %s", object, key, value);
      }
  }
}
