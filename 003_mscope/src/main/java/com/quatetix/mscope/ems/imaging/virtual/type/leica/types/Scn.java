/*
 * Pairs a Collection with a UUID; NO_SCN returns NO_COLLECTION and an empty UUID rather than null.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

public interface Scn {

  Scn NO_SCN = new Scn() {
    @Override
    public Collection getCollection() {
      return Collection.NO_COLLECTION;
    }

    @Override
    public String getUUID() {
      return "";
    }
  };

  Collection getCollection();

  String getUUID();
}
