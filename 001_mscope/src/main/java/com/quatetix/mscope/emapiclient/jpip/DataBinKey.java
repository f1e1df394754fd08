package com.quatetix.mscope.emapiclient.jpip;

 /**
  * Identifies a JPIP data bin by class and in-class ID. Ordering is by class, then ID; ImageCache
  * keeps these keys in a TreeSet.
  */
 public class DataBinKey implements Comparable {
    private final int binClass;
    private final long inClassID;

    /**
     * Initializes a new DataBinKey with the given values.
     *
     * @param binClass the class of the data bin
     * @param inClassID the ID of the data bin in its class
     */
    public DataBinKey(int binClass, long inClassID) {
      this.binClass = binClass;
      this.inClassID = inClassID;
    }

    /**
     * Returns the data bin class.
     *
     * @return the data bin class
     */
    public int getBinClass() {
      return binClass;
    }

    /**
     * Returns the data bin ID in its class.
     *
     * @return the data bin ID
     */
    public long getInClassID() {
      return inClassID;
    }

    private String getKey() {
      // For example, class 6, ID 0 gives "6$0".
      return binClass + "$" + inClassID;
    }

    /* Object overrides */

    @Override
    public String toString() {
      return getKey();
    }

    /**
     * Returns true if the data bin class and ID are equals to the given values.
     *
     * @param aBinClass data bin class
     * @param anInClassID data bin ID
     * @return true if the two keys represent the same JPIP data bin
     */
    public boolean equals(int aBinClass, long anInClassID) {
      // Compares with raw values without creating a key; this overload does not override
      // equals(Object).
      return this.binClass == aBinClass && this.inClassID == anInClassID;
    }

    public boolean equals(Object o) {
      if (this == o)
        return true;

      if (o == null || getClass() != o.getClass())
        return false;

      DataBinKey that = (DataBinKey) o;
      return this.binClass == that.binClass &&
             this.inClassID == that.inClassID;
    }

    public int hashCode() {
      int result = binClass;
      // Folds the long into an int by XOR-ing its high and low halves, the same way Long.hashCode
      // does.
      result = 31 * result + (int) (inClassID ^ (inClassID >>> 32));
      return result;
    }

    /* Comparable Implementation */

    /**
     * Compares two DataBinKey instance, comparing first the data bin class, then the data bin ID.
     *
     * @param o the DataBinKey to compare to
     * @return a int according to {@link Comparable#compareTo(Object)}
     */
    public int compareTo(Object o) {
      if (!(o instanceof DataBinKey))
        throw new ClassCastException();

      DataBinKey other = (DataBinKey) o;

      if (this.binClass != other.binClass)
        return this.binClass - other.binClass;

      return Long.compare(this.inClassID, other.inClassID);
    }
  }
