package com.quatetix.mscope.common.util;

/**
 * EnumUtil
 * Some utility methods used with enumerated types for getting enums, etc
 *
 */
public class EnumUtil {

  /**
   * Returns the correct enum for the given name and enum class.
   * @param enumClass Enumerated class type
   * @param name Name of the enum item
   * @return Enum constant
   */
  public static <E extends Enum<E>> E lookup(Class<E> enumClass, String name) {

    E result = null;

    try {

      result = Enum.valueOf(enumClass, name);

    } catch (Exception e) {
      //ignore exception intentionally
    }

    return result;
  }

  /**
   * Checks that the given enumerated type and name is valid.
   * @param enumClass Enumerated class type
   * @param name Name of the enum item
   * @return Whether the enumerated type has the given item
   */
  public static boolean isValidValueForEnum(Class<? extends Enum> enumClass, String name) {

    return lookup(enumClass, name) != null;
  }
}
