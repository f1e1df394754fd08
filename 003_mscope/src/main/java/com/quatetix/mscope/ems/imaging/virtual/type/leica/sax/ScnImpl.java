/*
 * Pairs a Collection with a UUID string; instances come only from the nested Builder, whose build
 * fails while either value is unset.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.sax;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Collection;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Scn;

class ScnImpl implements Scn {

  private final Collection collection;
  private final String uuid;

  /**
   * Private so that build's checks cannot be bypassed.
   */
  private ScnImpl(final Collection collection, final String uuid) {
    this.collection = collection;
    this.uuid = uuid;
  }

  @Override
  public Collection getCollection() {
    return collection;
  }

  @Override
  public String getUUID() {
    return uuid;
  }

  static class Builder implements com.quatetix.mscope.common.Builder<Scn> {

    private Collection collection;
    private String uuid;

    public Builder() {
    }

    public Builder setCollection(final Collection collection) {
      this.collection = collection;
      return this;
    }

    public Builder setUuid(final String uuid) {
      this.uuid = uuid;
      return this;
    }

    /**
     * Collection is checked before uuid, so with neither set the message names the collection; an
     * empty uuid string passes, as only null is rejected.
     */
    @Override
    public Scn build() {
      if (this.collection == null) {
        throw new IncompleteDataException("Missing collection");
      }
      if (this.uuid == null) {
        throw new IncompleteDataException("Missing uuid value");
      }
      return new ScnImpl(collection, uuid);
    }
  }
}
