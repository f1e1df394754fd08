/*
 * A NameValuePair that also exposes a key and a NameValuePair view. Its nested enum lists three
 * known attributes, each pairing a lowercase key with a display name.
 */
package com.quatetix.mscope.common.util;

public interface Attribute extends NameValuePair {
  public static enum ATTRIBUTES {
    AUTHOR("author", "Author"),
    INSTITUTION("institution", "Institution"),
    DATE("date", "Scan Date");

    private final String attributeKey;
    private final String attributeName;

    ATTRIBUTES(String attributeKey, String attributeName) {
      this.attributeKey = attributeKey;
      this.attributeName = attributeName;
    }

    public String getKey() {
      return this.attributeKey;
    }

    public String getName() {
      return this.attributeName;
    }

    /**
     * Scans values() in declaration order and ignores the constant it is called on. A null key or
     * no match returns null.
     */
    public ATTRIBUTES getAttributeByKey(String key) {
      for (ATTRIBUTES a : values()) {
        if (a.getKey().equals(key)) {
          return a;
        }
      }

      return null;
    }

    public ATTRIBUTES getAttributeByName(String name) {
      for (ATTRIBUTES a : values()) {
        if (a.getName().equals(name)) {
          return a;
        }
      }

      return null;
    }
  }

  public String getKey();

  NameValuePair getNameValuePair();
}
