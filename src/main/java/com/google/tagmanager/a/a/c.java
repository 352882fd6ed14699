/*
 * Renders b_2 objects as indented text by reflection. The public a returns "null" for a null
 * argument. Otherwise it starts the private a at the object's simple class name with an empty
 * indent. That method walks the public instance fields, recursing into b_2 values and array
 * elements, and prints every other value as a "snake_case_name: value" line. A single indent
 * buffer is shared by the whole recursion, so each nesting level adds two spaces on entry and
 * removes them on exit.
 */
package com.google.tagmanager.a.a;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class c {
   public static <T extends b_2> String a(T message) {
      String result;
      if(message == null) {
         result = "null";
      } else {
         StringBuffer buffer = new StringBuffer();

         try {
            a(message.getClass().getSimpleName(), message.getClass(), message, new StringBuffer(), buffer);
         } catch (IllegalAccessException e) {
            return "Error printing proto: " + e.getMessage();
         }

         result = buffer.toString();
      }

      return result;
   }

   // Prints a message through its public instance fields, or a single named value.
   private static void a(String name, Class<?> type, Object value, StringBuffer indent, StringBuffer out) throws IllegalAccessException {
      int fieldCount;
      // b_2 values print as a "name < ... >" block; a null b_2 value prints nothing at all, and so
      // does a null value of any other type.
      if(b_2.class.isAssignableFrom(type)) {
         if(value != null) {
            out.append(indent).append(name);
            indent.append("  ");
            out.append(" <\n");
            Field[] fields = type.getFields();
            fieldCount = fields.length;
            int index = 0;

            while(true) {
               if(index >= fieldCount) {
                  // Removes exactly the two spaces added above, so the caller's indent is back in
                  // place before its closing bracket is written.
                  indent.delete(indent.length() - 2, indent.length());
                  out.append(indent).append(">\n");
                  break;
               }

               Field field = fields[index];
               int modifiers = field.getModifiers();
               String fieldName = field.getName();
               // Only public, non-static fields are printed, and names starting or ending with "_"
               // are skipped.
               if((modifiers & Modifier.PUBLIC) == Modifier.PUBLIC && (modifiers & Modifier.STATIC) != Modifier.STATIC && !fieldName.startsWith("_") && !fieldName.endsWith("_")) {
                  Class fieldType = field.getType();
                  Object fieldValue = field.get(value);
                  if(fieldType.isArray()) {
                     Class componentType = fieldType.getComponentType();
                     // Each element of a non-byte array prints as its own entry under the field
                     // name, and a null array prints none; a byte[] goes whole to the leaf branch
                     // as one value.
                     if(componentType != Byte.TYPE) {
                        int length = 0;
                        if(fieldValue != null) {
                           length = Array.getLength(fieldValue);
                        }

                        for(int i = 0; i < length; ++i) {
                           a(fieldName, componentType, Array.get(fieldValue, i), indent, out);
                        }
                     } else {
                        a(fieldName, fieldType, fieldValue, indent, out);
                     }
                  } else {
                     a(fieldName, fieldType, fieldValue, indent, out);
                  }
               }

               ++index;
            }
         }
      } else if(value != null) {
         // camelCase name to snake_case
         StringBuffer nameBuffer = new StringBuffer();

         // Example: "fieldName" becomes "field_name"; the first character is only lowercased, so
         // "Name" gives "name".
         for(int i = 0; i < name.length(); ++i) {
            char ch = name.charAt(i);
            if(i == 0) {
               nameBuffer.append(Character.toLowerCase(ch));
            } else if(Character.isUpperCase(ch)) {
               nameBuffer.append('_').append(Character.toLowerCase(ch));
            } else {
               nameBuffer.append(ch);
            }
         }

         out.append(indent).append(nameBuffer.toString()).append(": ");
         if(value instanceof String) {
            String text = (String)value;
            // Example: a 250-character string not starting with "http" keeps its first 200
            // characters followed by "[...]"; strings starting with "http" are never shortened.
            if(!text.startsWith("http") && text.length() > 200) {
               text = text.substring(0, 200) + "[...]";
            }

            out.append("\"" + S(text) + "\"");
         } else {
            out.append(value);
         }

         out.append("\n");
      }

   }

   // Replaces non-printable ASCII and quote characters with unicode escapes.
   private static String S(String text) {
      int length = text.length();
      StringBuilder builder = new StringBuilder(length);

      for(int i = 0; i < length; ++i) {
         char ch = text.charAt(i);
         if(ch < 32 || ch > 126 || ch == '"' || ch == '\'') {
            builder.append(String.format("\\u%04x", (int) ch));
         } else {
            builder.append(ch);
         }
      }

      return builder.toString();
   }
}
