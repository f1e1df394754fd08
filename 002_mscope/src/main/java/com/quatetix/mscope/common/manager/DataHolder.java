/*
 * Contract to check out a value for a request and check it back in; the nested NoDataHolder
 * returns its one fixed value for every request and ignores check-ins.
 */
package com.quatetix.mscope.common.manager;

public interface DataHolder<R, TI, TO extends TI>
{
    TO checkOut( R requestedEntityIdentifier );

    void checkIn( TI entityInstance  );

    class NoDataHolder<R, TI, TO extends TI> implements DataHolder<R, TI, TO>
    {
        private final TO to;

        public NoDataHolder( TO to )
        {
            this.to = to;
        }

        @Override
        public TO checkOut( R requestedEntityIdentifier )
        {
            return this.to;
        }

        @Override
        public void checkIn( TI entityInstance )
        {
        }
    }
}
