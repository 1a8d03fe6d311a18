/*
 * Reflection helpers that turn model objects into request data: they walk the fields declared on
 * an object's own class, read annotations and call getters named get plus the capitalised field
 * name. catRequestParams builds a form-encoded query string and params2BodyMap a string map from
 * fields whose RequestParamsField isParams is true; checkIntegrity validates NeedField fields;
 * copyParentObject copies values between getter and setter pairs. readAssets loads text from an
 * asset file.
 */
package com.gs.android.dc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.dc.domain.interfaces.NeedField;
import com.gs.android.dc.domain.interfaces.RequestParamsField;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class CommonTools {

  private static volatile CommonTools instance;

  private CommonTools() {
  }

  public static CommonTools getInstance() {
    if (instance == null) {
      synchronized (CommonTools.class) {
        if (instance == null) {
          instance = new CommonTools();
        }
      }
    }
    return instance;
  }

  public String catRequestParams( Object object ) {
    Field[] fields;
    StringBuilder requestParams = new StringBuilder();
    Objects.requireNonNull(object, "The passed object is null");
    // Inherited fields are not seen, since getDeclaredFields lists only the object's own class.
    fields = object.getClass().getDeclaredFields();
    for (Field field : fields) {
      field.setAccessible(true);
      if (field.isAnnotationPresent(RequestParamsField.class)) {
        RequestParamsField rpf = field.getAnnotation(RequestParamsField.class);
        try {
          Method method = RequestParamsField.class.getMethod("isParams");
          // Any exception for one field, including a missing getter or a null value reaching
          // toString, is printed and that field is left out.
          if ((boolean) method.invoke(rpf)) {
            String fName = field.getName();
            String firstLetter = fName.substring(0, 1).toUpperCase(Locale.ROOT);
            String getter = "get" + firstLetter + fName.substring(1);
            method = object.getClass().getMethod(getter);
            Object fieldValueObject = method.invoke(object);
            // Fields a=1 and b="x y" give "a=1&b=x+y&" in the order getDeclaredFields returns
            // them; the trailing '&' is removed below.
            requestParams.append(fName).append('=').append(URLEncoder.encode(fieldValueObject.toString())).append('&');
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    if (requestParams.length() > 0) {
      requestParams.delete(requestParams.length() - 1, requestParams.length());
    }
    return requestParams.toString();
  }

  /**
   * Check whether all fields in the object that are marked "required" have values.
   *
   * @param object Object to be checked
   * @return An error message naming the first failing field, or an empty string if all checks pass
   */
  public String checkIntegrity( Object object ) {
    Objects.requireNonNull(object, "The passed object is null");
    Field[] fields = object.getClass().getDeclaredFields();
    for (Field field : fields) {
      field.setAccessible(true);
      if (field.isAnnotationPresent(NeedField.class)) {
        NeedField needField = field.getAnnotation(NeedField.class);
        try {
          Method method = NeedField.class.getMethod("isNeed");
          // isNeed 1 requires a non-null value; 2 also requires a non-empty toString, so "" fails
          // with "name field cannot be empty"; any other value is not checked.
          int flag = (int) method.invoke(needField);
          if (flag == 1) {
            if (field.get(object) == null) {
              return field.getName() + " field cannot be null";
            }
          } else if (flag == 2) {
            if (field.get(object) == null) {
              return field.getName() + " field cannot be null";
            }
            if (TextUtils.isEmpty(field.get(object).toString())) {
              return field.getName() + " field cannot be empty";
            }
          }
        } catch (Exception e) {
          // A reflection error skips the field, so it counts as passing.
          e.printStackTrace();
        }
      }
    }
    return "";
  }

  /**
   * Use reflection to copy each declared field of the source through its getter to the target's setter.
   *
   * @param son 复制数据目标
   * @param par 复制数据源
   */
  public void copyParentObject( Object son, Object par ) {
    if (son == null || par == null) {
      throw new NullPointerException("The parameter cannot be empty");
    }
    // Only fields declared on the source's own class are copied; synthetic ones, such as an inner
    // class's reference to its outer instance, are skipped.
    Field[] fields = par.getClass().getDeclaredFields();
    for (Field field : fields) {
      if (field.isSynthetic()) {
        continue;
      }
      String fName = field.getName();
      String firstLetter = fName.substring(0, 1).toUpperCase(Locale.ROOT);
      String getter = "get" + firstLetter + fName.substring(1);
      String setter = "set" + firstLetter + fName.substring(1);
      try {
        Method method = par.getClass().getMethod(getter);
        Object fieldVal = method.invoke(par);
        // The setter must take exactly the field's declared type; a missing getter or setter skips
        // that field with a printed stack trace.
        method = son.getClass().getMethod(setter, field.getType());
        method.invoke(son, fieldVal);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public Map<String, String> params2BodyMap( Object object ) {
    Map<String, String> stringMap;
    Field[] fields;
    Objects.requireNonNull(object, "The passed object is null");
    stringMap = new HashMap<>();
    fields = object.getClass().getDeclaredFields();
    for (Field field : fields) {
      field.setAccessible(true);
      if (field.isAnnotationPresent(RequestParamsField.class)) {
        RequestParamsField rpf = field.getAnnotation(RequestParamsField.class);
        try {
          Method method = RequestParamsField.class.getMethod("isParams");
          if ((boolean) method.invoke(rpf)) {
            String fName = field.getName();
            String firstLetter = fName.substring(0, 1).toUpperCase(Locale.ROOT);
            String getter = "get" + firstLetter + fName.substring(1);
            method = object.getClass().getMethod(getter);
            Object fieldValueObject = method.invoke(object);
            // Fields are chosen as in catRequestParams, but values are not URL-encoded and
            // String.valueOf turns a null value into "null" instead of dropping the field.
            stringMap.put(fName, String.valueOf(fieldValueObject));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return stringMap;
  }

  public String readAssets( Context context, String fileName ) {
    String json = "";
    try {
      InputStream inputStream = context.getAssets().open(fileName);
      InputStreamReader streamReader = new InputStreamReader(inputStream, Charset.defaultCharset());
      BufferedReader bufferedReader = new BufferedReader(streamReader);
      // Only the first line is read, so the result is that line, or "" when the file is empty or
      // cannot be opened.
      String line = bufferedReader.readLine();
      if (line != null) {
        json = line;
      }
      // Closing the reader also closes the asset stream beneath it.
      streamReader.close();
    } catch (Throwable th) {
      th.printStackTrace();
    }
    return json;
  }
}
